/*
 * Starts the host on a temporary world and checks that redirection of the vanilla executors comes
 * back after a stop and a new start, and that it follows an edit of the server config file.
 */
package mc.mental.mentalchunks;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

import mc.mental.mentalchunks.region.RegionExecutors;

import net.minecraft.Util;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void aServerStartAfterAStopEnablesRedirectionAgain(@TempDir Path world) throws Exception {
        // Stopped at once, so the next start tests a restart.
        Main.start(world).stop();
        Main host = Main.start(world);
        assertTrue(Mentalchunks.ENABLED);
        assertSame(RegionExecutors.cpuService(), Util.backgroundExecutor());
        host.stop();
    }

    @Test
    void editingTheConfigRebuildsThePoolAndSwitchesTheRedirects(@TempDir Path world) throws Exception {
        Main host = Main.start(world);
        assertSame(Mentalchunks.WORKERS.io(), Util.ioPool());
        // Before the edit the IO pool is redirected and light-engine callers are not; after it,
        // both are expected the other way round.
        assertNotSame(RegionExecutors.cpuService(), LevelLightEngine.backgroundExecutor());

        Files.writeString(world.resolve("serverconfig/quantumchunks-server.toml"),
                "threads = 3\nredirectIo = false\nredirectLighting = true\n");
        // Polls every 50 ms for up to 20 s until the new thread count shows; if it never does, the
        // asserts below report it as a failure.
        long deadline = System.nanoTime() + SECONDS.toNanos(20);
        while (Mentalchunks.WORKERS.getCpuParallelism() != 3 && System.nanoTime() < deadline) Thread.sleep(50);

        assertEquals(3, Mentalchunks.WORKERS.getCpuParallelism());
        assertNotSame(Mentalchunks.WORKERS.io(), Util.ioPool());
        assertSame(RegionExecutors.cpuService(), LevelLightEngine.backgroundExecutor());
        host.stop();
    }

    /** A caller whose class name marks it as a light engine. */
    static class LevelLightEngine {
        static ExecutorService backgroundExecutor() {
            return Util.backgroundExecutor();
        }
    }
}
