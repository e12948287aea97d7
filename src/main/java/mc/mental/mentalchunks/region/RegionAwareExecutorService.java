package mc.mental.mentalchunks.region;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Work handed on while a region is current (see RegionContext) runs serially per region;
 * other work goes straight to the backend. Each task reaches the backend that is current
 * when it is handed on, since the pool is replaced on reconfigure and restart.
 */
public final class RegionAwareExecutorService extends AbstractExecutorService {
    private final Supplier<ExecutorService> backend;
    private final RegionScheduler scheduler;

    public RegionAwareExecutorService(Supplier<ExecutorService> backend) {
        this.backend = backend;
        this.scheduler = new RegionScheduler(regionId -> task -> backend.get().execute(task));
    }

    @Override
    public void execute(Runnable task) {
        Long region = RegionContext.currentRegion();
        if (region == null) backend.get().execute(task);
        else scheduler.execute(region, task);
    }

    @Override public void shutdown() { backend.get().shutdown(); }
    @Override public List<Runnable> shutdownNow() { return backend.get().shutdownNow(); }
    @Override public boolean isShutdown() { return backend.get().isShutdown(); }
    @Override public boolean isTerminated() { return backend.get().isTerminated(); }
    @Override public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return backend.get().awaitTermination(timeout, unit);
    }
}
