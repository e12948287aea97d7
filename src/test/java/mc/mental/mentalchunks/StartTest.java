/*
 * Starts the host and checks three things. While it runs, the vanilla background and IO executors
 * are the mod's pools. A chunk load on a server level adds one CPU submission. A stop turns the
 * flag off and switches both executors back.
 */
package mc.mental.mentalchunks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import mc.mental.mentalchunks.region.RegionExecutors;

import net.minecraft.Util;
import net.minecraft.server.Main;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void serverStartRedirectsTheVanillaPoolsUntilItStops(@TempDir Path world) throws Exception {
        Main host = Main.start(world);
        assertTrue(Mentalchunks.ENABLED);
        assertSame(RegionExecutors.cpuService(), Util.backgroundExecutor());
        assertSame(Mentalchunks.WORKERS.io(), Util.ioPool());
        // The worker's thread name shows which pool actually ran the task, not just which object
        // was returned.
        assertTrue(threadOf(Util.backgroundExecutor()).startsWith("MentalChunks-CPU-"));
        assertTrue(threadOf(Util.ioPool()).startsWith("MentalChunks-IO-"));

        // post-load work goes to the CPU pool for a chunk of a server level only
        long submitted = Mentalchunks.WORKERS.getCpuSubmitted();
        ChunkAccess chunk = new ChunkAccess(new ChunkPos(40, 40));
        // Each post runs on the server thread and is waited for, so the counter is read only after
        // both events were handled.
        host.server.runAndWait(() -> MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, host.level)));
        host.server.runAndWait(() -> MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, new LevelAccessor() {})));
        assertEquals(submitted + 1, Mentalchunks.WORKERS.getCpuSubmitted());

        host.stop();
        assertFalse(Mentalchunks.ENABLED);
        assertNotSame(RegionExecutors.cpuService(), Util.backgroundExecutor());
        assertNotSame(Mentalchunks.WORKERS.io(), Util.ioPool());
    }

    private static String threadOf(Executor executor) {
        // supplyAsync runs the name lookup on the given executor, and join blocks until it has
        // run.
        return CompletableFuture.supplyAsync(() -> Thread.currentThread().getName(), executor).join();
    }
}
