/*
 * Declares the mod's server-side settings as a Forge config spec and registers it under a fixed
 * file name. ChunkWorkerPool reads the int values through get(), and the Mentalchunks constructor
 * calls register().
 */
package mc.mental.mentalchunks;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public final class MentalChunksConfig {
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final ForgeConfigSpec.IntValue THREADS;
    public static final ForgeConfigSpec.IntValue IO_THREADS;
    public static final ForgeConfigSpec.IntValue CPU_QUEUE;
    public static final ForgeConfigSpec.IntValue IO_QUEUE;
    public static final ForgeConfigSpec.BooleanValue REDIRECT_IO;
    public static final ForgeConfigSpec.BooleanValue REDIRECT_LIGHTING;

    static {
        // Each define call adds one key with a default, a minimum and a maximum, for example
        // cpuQueue defaults to 2048 within 64 to 100000; build() runs last, after every key is
        // defined, so the spec holds them all.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        THREADS = b.comment("CPU worker threads; min=2.")
                .defineInRange("threads", 2, 2, 64);
        IO_THREADS = b.comment("IO worker threads; min=3")
                .defineInRange("ioThreads", 3, 3, 64);
        CPU_QUEUE = b.comment("CPU queue capacity (bounded).")
                .defineInRange("cpuQueue", 2048, 64, 100_000);
        IO_QUEUE = b.comment("IO queue capacity (bounded).")
                .defineInRange("ioQueue", 1024, 64, 100_000);
        REDIRECT_IO = b.comment("Redirect Util.ioPool() to QuantumChunks IO pool.").define("redirectIo", true);
        REDIRECT_LIGHTING = b.comment("Redirect lighting tasks (NOT recommended with Starlight).")
                .define("redirectLighting", false);
        SERVER_SPEC = b.build();

    }

    private MentalChunksConfig() {
    }

    /**
     * Registered as SERVER type, so reload events carry this exact spec object, which Mentalchunks
     * compares by identity.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                MentalChunksConfig.SERVER_SPEC,
                "quantumchunks-server.toml"
        );
    }
}
