/*
 * Replaces the game's shared background and IO executors with this mod's pools while the mod is
 * enabled. Both handlers run at the head of the Util getters. Setting a return value skips the
 * vanilla body, while returning without one leaves the vanilla executor in place. Callers from
 * light engine code keep the vanilla executors unless the lighting redirect setting is on.
 */
package mc.mental.mentalchunks.mixin;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import mc.mental.mentalchunks.MentalChunksConfig;
import mc.mental.mentalchunks.Mentalchunks;
import mc.mental.mentalchunks.region.RegionExecutors;

import net.minecraft.Util;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Util.class)
public class UtilMixin {

    @Inject(method = "backgroundExecutor", at = @At("HEAD"), cancellable = true)
    private static void mentalchunks$bg(CallbackInfoReturnable<ExecutorService> cir) {
        if (!Mentalchunks.ENABLED) return;
        if (!isLightingRedirectEnabled() && isLightingCaller()) return;
        cir.setReturnValue(RegionExecutors.cpuService());
    }

    @Inject(method = "ioPool", at = @At("HEAD"), cancellable = true)
    private static void mentalchunks$io(CallbackInfoReturnable<Executor> cir) {
        if (!Mentalchunks.ENABLED) return;
        boolean redirectIo = true;
        try {
            // If reading the setting throws, the default of true stays, so IO is still redirected.
            redirectIo = MentalChunksConfig.REDIRECT_IO.get();
        } catch (Throwable ignored) {}
        if (!redirectIo) return;
        if (!isLightingRedirectEnabled() && isLightingCaller()) return;
        cir.setReturnValue(Mentalchunks.WORKERS.io());
    }

    private static boolean isLightingRedirectEnabled() {
        // Unlike the IO setting, a failed read here counts as off.
        try { return MentalChunksConfig.REDIRECT_LIGHTING.get(); } catch (Throwable t) { return false; }
    }

    // scans the caller stack for light engine classes
    private static boolean isLightingCaller() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // Starts at index 2 to skip getStackTrace and this method itself. Checks at most 32
        // frames, which bounds the cost added to each executor lookup.
        for (int i = 2, n = Math.min(st.length, 32); i < n; i++) {
            String cn = st[i].getClassName();
            if (cn.contains("LevelLightEngine") || cn.contains("ThreadedLevelLightEngine") || cn.startsWith("ca.spottedleaf.starlight")) {
                return true;
            }
        }
        return false;
    }
}
