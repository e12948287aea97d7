// Stand-in for Minecraft's Util (HOST.md): the vanilla background and IO pools. Each getter calls
// the HEAD injectors of its mixins first, in place of woven bytecode.
package net.minecraft;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class Util {
    /**
     * A fixed pool of plain daemon threads, where Minecraft builds a ForkJoinPool of worker
     * threads and clamps their count to a maximum.
     */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() - 1), daemon("Worker-Main-"));
    private static final ExecutorService IO = Executors.newCachedThreadPool(daemon("IO-Worker-"));

    public static ExecutorService backgroundExecutor() {
        CallbackInfoReturnable<ExecutorService> cir = new CallbackInfoReturnable<>();
        Mixins.inject(Util.class, "backgroundExecutor", "HEAD", cir);
        return cir.isCancelled() ? cir.getReturnValue() : BACKGROUND;
    }

    public static Executor ioPool() {
        CallbackInfoReturnable<Executor> cir = new CallbackInfoReturnable<>();
        Mixins.inject(Util.class, "ioPool", "HEAD", cir);
        return cir.isCancelled() ? cir.getReturnValue() : IO;
    }

    private static ThreadFactory daemon(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
