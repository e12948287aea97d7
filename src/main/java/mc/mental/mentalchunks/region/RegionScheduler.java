/*
 * Routes tasks to one SerialExecutor per region id, created on first use over a backend chosen for
 * that region.
 */
package mc.mental.mentalchunks.region;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.LongFunction;

public final class RegionScheduler {
    private final Map<Long, SerialExecutor> regions = new ConcurrentHashMap<>();
    private final LongFunction<Executor> backendSupplier;

    public RegionScheduler(LongFunction<Executor> backendSupplier) {
        this.backendSupplier = backendSupplier;
    }

    public void execute(long regionId, Runnable task) {
        // computeIfAbsent builds at most one SerialExecutor per id, even under concurrent calls,
        // and entries stay in the map for the scheduler's lifetime.
        regions.computeIfAbsent(regionId, id -> new SerialExecutor(backendSupplier.apply(id)))
                .execute(task);
    }
}
