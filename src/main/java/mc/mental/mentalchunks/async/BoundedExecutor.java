/*
 * Thread pool with a fixed number of daemon workers and an array-backed queue of bounded size.
 * When the queue is full, the submitting thread runs the task itself, which slows producers down.
 * execute wraps every task so that submissions and completions are counted.
 */
package mc.mental.mentalchunks.async;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** Bounded ThreadPoolExecutor with CallerRunsPolicy for backpressure  */
public final class BoundedExecutor extends ThreadPoolExecutor {
    private final AtomicLong submitted = new AtomicLong();
    private final AtomicLong completed = new AtomicLong();

    public BoundedExecutor(int threads, int queueCapacity, final String threadPrefix) {
        super(
                threads, threads,
                30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(Math.max(1, queueCapacity)),
                new ThreadFactory() {
                    final ThreadFactory def = Executors.defaultThreadFactory();
                    @Override public Thread newThread(Runnable r) {
                        Thread t = def.newThread(r);
                        t.setName(threadPrefix + "-" + t.getId());
                        t.setDaemon(true);
                        return t;
                    }
                },
                new ThreadPoolExecutor.CallerRunsPolicy() // backpressure
        );
        // Because core equals max, this lets every thread exit after 30 idle seconds; new threads
        // start on the next submit.
        allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        submitted.incrementAndGet();
        // The finally counts a task as completed even if it throws; a task that CallerRunsPolicy
        // drops after shutdown is counted as submitted but never completed.
        super.execute(() -> {
            try { command.run(); }
            finally { completed.incrementAndGet(); }
        });
    }

    public int queueSize() { return getQueue().size(); }
    public long submittedCount() { return submitted.get(); }
    public long completedCount() { return completed.get(); }

}
