/*
 * Checks that work handed to the CPU pool while a region is current runs one task at a time, in
 * order, without holding up another region. It also checks that a task the backend refuses is
 * dropped without blocking the next task of its region.
 */
package mc.mental.mentalchunks.region;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import mc.mental.mentalchunks.Mentalchunks;

import net.minecraft.Util;
import net.minecraft.server.Main;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionTest {

    @Test
    void aRegionRunsItsTasksOneAtATimeInOrderWhileAnotherRegionRunsBeside(@TempDir Path world) throws Exception {
        Main host = Main.start(world);
        // the spawn area: 121 chunk generations and 121 post-load tasks, all on the CPU pool
        assertEquals(242, Mentalchunks.WORKERS.getCpuSubmitted());

        ExecutorService background = Util.backgroundExecutor();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch otherRegionRan = new CountDownLatch(1);
        AtomicInteger running = new AtomicInteger();
        AtomicInteger mostAtOnce = new AtomicInteger();
        List<Integer> order = new CopyOnWriteArrayList<>();
        List<String> threads = new CopyOnWriteArrayList<>();
        List<CompletableFuture<Void>> tasks = new ArrayList<>();

        // All twenty runAsync calls below happen while the region of chunk (0, 0) is current, so
        // they join that region's queue. That region is popped before another is pushed.
        RegionContext.push(RegionContext.toRegionId(new ChunkPos(0, 0)));
        for (int i = 0; i < 20; i++) {
            int n = i;
            tasks.add(CompletableFuture.runAsync(() -> {
                mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
                // Task 0 blocks until release, so any later task of the region that ran early
                // would show in order or raise mostAtOnce above 1.
                if (n == 0) await(release);
                order.add(n);
                threads.add(Thread.currentThread().getName());
                running.decrementAndGet();
            }, background));
        }
        RegionContext.pop();
        RegionContext.push(RegionContext.toRegionId(new ChunkPos(32, 0)));
        background.execute(otherRegionRan::countDown);
        RegionContext.pop();

        assertTrue(otherRegionRan.await(10, SECONDS), "the other region waited on the first");
        // The other region's task ran while task 0 was still held, and none of the nineteen tasks
        // queued behind it has run.
        assertTrue(order.isEmpty());
        release.countDown();
        CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new)).get(10, SECONDS);

        assertEquals(1, mostAtOnce.get());
        assertEquals(IntStream.range(0, 20).boxed().toList(), order);
        assertTrue(threads.stream().allMatch(t -> t.startsWith("MentalChunks-CPU-")), threads::toString);
        host.stop();
    }

    @Test
    void aTaskTheBackendRefusesDoesNotStallItsRegion() {
        AtomicBoolean full = new AtomicBoolean(true);
        List<String> ran = new ArrayList<>();
        // The backend runs each task inline on the caller, so ran can be checked right after
        // execute returns, with no waiting.
        RegionScheduler scheduler = new RegionScheduler(regionId -> task -> {
            if (full.get()) throw new RejectedExecutionException("queue full");
            task.run();
        });
        assertThrows(RejectedExecutionException.class, () -> scheduler.execute(0, () -> ran.add("refused")));
        full.set(false);
        scheduler.execute(0, () -> ran.add("next"));
        // The refused task is not run later, and the region takes the next task at once.
        assertEquals(List.of("next"), ran);
    }

    /**
     * Waits at most 10 s. An interrupt is set again on the thread rather than thrown, since a
     * Runnable cannot throw InterruptedException.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(10, SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
