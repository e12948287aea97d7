/*
 * Holds one shared region-aware CPU executor, returned by both cpuService and cpu, backed by the
 * mod's CPU worker pool.
 */
package mc.mental.mentalchunks.region;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import mc.mental.mentalchunks.Mentalchunks;

public final class RegionExecutors {
    private RegionExecutors() {}

    /**
     * Passed as a method reference, so WORKERS is read each time the service asks for its backend
     * instead of once at class load.
     */
    private static ExecutorService cpuBackend() { return (ExecutorService) Mentalchunks.WORKERS.cpu(); }

    private static final RegionAwareExecutorService CPU_SERVICE =
            new RegionAwareExecutorService(RegionExecutors::cpuBackend);

    public static ExecutorService cpuService() { return CPU_SERVICE; }
    public static Executor cpu() { return CPU_SERVICE; }
}
