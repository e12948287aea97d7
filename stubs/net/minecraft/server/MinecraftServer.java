// Stand-in for Minecraft's MinecraftServer (HOST.md): runs what it is given on its one server thread.
package net.minecraft.server;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MinecraftServer implements Executor {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Runs the task on the server thread and waits for it. */
    public void runAndWait(Runnable task) {
        CompletableFuture.runAsync(task, this).join();
    }

    public void halt() {
        thread.shutdown();
    }
}
