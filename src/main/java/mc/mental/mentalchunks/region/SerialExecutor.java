package mc.mental.mentalchunks.region;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/** Runs its tasks one at a time, in the order given, each on the backend. */
final class SerialExecutor implements Executor {
    private final Executor backend;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /**
     * The task with the backend and not yet done; null means the chain is idle, so execute must
     * start it.
     */
    private Runnable active;

    SerialExecutor(Executor backend) {
        this.backend = backend;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(() -> {
            try { task.run(); }
            finally { scheduleNext(); } // a task that throws does not stop the next
        });
        if (active == null) scheduleNext();
    }

    private synchronized void scheduleNext() {
        // Runs under the lock, so only one task is ever active.
        if ((active = tasks.poll()) != null) {
            try { backend.execute(active); }
            catch (RejectedExecutionException e) { active = null; throw e; } // a refused task does not stall the next
        }
    }
}
