/*
 * Owns two BoundedExecutor pools, one for CPU work and one for IO, sized from MentalChunksConfig
 * with fallbacks when a config read throws. ensureStarted builds both pools when either is missing
 * or shut down, and every accessor and async helper calls it first, so a pool closed by shutdown()
 * is rebuilt on its next use. reconfigureFromConfig replaces a pool only when its thread count
 * changed or its backlog exceeds the new queue bound. The mutators are synchronized, and the
 * fields are volatile so the unsynchronized getters see the latest executors.
 */
package mc.mental.mentalchunks.async;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import mc.mental.mentalchunks.MentalChunksConfig;

public class ChunkWorkerPool {
    private volatile ExecutorService cpu;
    private volatile ExecutorService io;
    private volatile int lastCpu = -1;
    private volatile int lastIo = -1;

    private int cpuThreadsFromConfig() {
        // The fallback is one less than the processor count but at least 2, so 8 processors give
        // 7; a value read from the config is raised to at least 2.
        int auto = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
        int cfg = 0; try { cfg = MentalChunksConfig.THREADS.get(); } catch (Throwable ignored) {}
        return cfg <= 0 ? auto : Math.max(2, cfg);
    }
    private int ioThreadsFromConfig(int cpuThreads) {
        int cfg = 0; try { cfg = MentalChunksConfig.IO_THREADS.get(); } catch (Throwable ignored) {}
        // The computed default is used only when the read fails or returns zero or less; with 7
        // CPU threads it gives min(7,6)=6.
        if (cfg > 0) return cfg;
        // default: as many as CPU workers, capped at 6, at least 2
        return Math.max(2, Math.min(cpuThreads, 6));
    }
    private int cpuQueueFromConfig() {
        int q = 2048;
        try { q = MentalChunksConfig.CPU_QUEUE.get(); } catch (Throwable ignored) {}
        return Math.max(64, q);
    }
    private int ioQueueFromConfig() {
        int q = 1024;
        try { q = MentalChunksConfig.IO_QUEUE.get(); } catch (Throwable ignored) {}
        return Math.max(64, q);
    }

    public synchronized void ensureStarted() {
        if (cpu == null || cpu.isShutdown() || io == null || io.isShutdown()) {
            int c = cpuThreadsFromConfig();
            int i = ioThreadsFromConfig(c);
            cpu = new BoundedExecutor(c, cpuQueueFromConfig(), "MentalChunks-CPU");
            io  = new BoundedExecutor(i, ioQueueFromConfig(),  "MentalChunks-IO");
            // lastCpu and lastIo record the sizes in use, so reconfigureFromConfig can detect a
            // change.
            lastCpu = c; lastIo = i;
        }
    }

    /** Rebuild pools/queues if the *config* changed. */
    public synchronized void reconfigureFromConfig() {
        int desiredCpu = cpuThreadsFromConfig();
        int desiredIo  = ioThreadsFromConfig(desiredCpu);
        int qCpu = cpuQueueFromConfig();
        int qIo  = ioQueueFromConfig();

        // Recreate if the thread count changed or the backlog exceeds the new queue bound.
        if (!(cpu instanceof BoundedExecutor) || lastCpu != desiredCpu || ((BoundedExecutor) cpu).queueSize() > qCpu) {
            // The old pool gets up to two seconds to drain; after that, running tasks are
            // interrupted and queued ones are removed.
            shutdown0(cpu);
            cpu = new BoundedExecutor(desiredCpu, qCpu, "MentalChunks-CPU");
            lastCpu = desiredCpu;
        }
        if (!(io instanceof BoundedExecutor) || lastIo != desiredIo || ((BoundedExecutor) io).queueSize() > qIo) {
            shutdown0(io);
            io = new BoundedExecutor(desiredIo, qIo, "MentalChunks-IO");
            lastIo = desiredIo;
        }
    }

    private void shutdown0(ExecutorService ex){
        if (ex == null) return; ex.shutdown();
        try { ex.awaitTermination(2, TimeUnit.SECONDS); } catch (InterruptedException ignored) {}
        // Runs even after a successful wait, where it has no effect; after a timeout it interrupts
        // running tasks and drops queued ones.
        ex.shutdownNow();
    }

    public Executor cpu() { ensureStarted(); return cpu; }
    public Executor io()  { ensureStarted(); return io; }

    /**
     * The executors built here are BoundedExecutor, not ForkJoinPool, so parallelism comes from
     * lastCpu or lastIo and the active counts are -1.
     */
    public int getCpuParallelism() { return cpu instanceof ForkJoinPool fj ? fj.getParallelism() : lastCpu;}
    public int getIoParallelism()  { return io instanceof ForkJoinPool fj ? fj.getParallelism() : lastIo;}
    public int getCpuActive()      { return cpu instanceof ForkJoinPool fj ? fj.getActiveThreadCount() : -1; }
    public int getIoActive()       { return io  instanceof ForkJoinPool fj ? fj.getActiveThreadCount() : -1; }
    /**
     * -1 marks a pool that is not a BoundedExecutor, including one that has not been created yet.
     */
    public int getCpuQueueSize() { return cpu instanceof BoundedExecutor be ? be.queueSize() : -1; }
    public int getIoQueueSize()  { return io  instanceof BoundedExecutor be ? be.queueSize() : -1; }
    public long getCpuSubmitted(){ return cpu instanceof BoundedExecutor be ? be.submittedCount() : -1; }
    public long getCpuCompleted(){ return cpu instanceof BoundedExecutor be ? be.completedCount() : -1; }
    public long getIoSubmitted() { return io  instanceof BoundedExecutor be ? be.submittedCount() : -1; }
    public long getIoCompleted() { return io  instanceof BoundedExecutor be ? be.completedCount() : -1; }

    public <T> CompletableFuture<T> cpuAsync(Supplier<T> s) { ensureStarted(); return CompletableFuture.supplyAsync(s, cpu); }
    public CompletableFuture<Void> cpuAsync(Runnable r) { ensureStarted(); return CompletableFuture.runAsync(r, cpu); }

    public <T> CompletableFuture<T> ioAsync(Supplier<T> s) { ensureStarted(); return CompletableFuture.supplyAsync(s, io); }
    public CompletableFuture<Void> ioAsync(Runnable r) { ensureStarted(); return CompletableFuture.runAsync(r, io); }

    public void shutdown() { shutdown0(cpu); shutdown0(io); }

}
