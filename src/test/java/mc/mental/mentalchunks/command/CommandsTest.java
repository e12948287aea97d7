/*
 * Runs the mod's commands on one host server, started before all tests and stopped after them, and
 * reads each command's replies as lines of text. The tests cover the monitor box, mixindesc's
 * listing, lookup and error messages, and the permission level both commands need.
 */
package mc.mental.mentalchunks.command;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    private static Main host;

    @BeforeAll
    static void start(@TempDir Path world) throws Exception {
        host = Main.start(world);
    }

    @AfterAll
    static void stop() throws Exception {
        host.stop();
    }

    private static List<String> run(String line, int permissionLevel) {
        List<String> out = new ArrayList<>();
        // The source's output goes to out::add, so the list holds each message line the command
        // sends, in the order sent.
        host.runCommand(line, new CommandSourceStack(permissionLevel, out::add));
        return out;
    }

    @Test
    void monitorShowsTheCpuBarAndTheSpawnAreaChunkLoads() {
        List<String> box = run("quantumchunks", 4);
        assertEquals(4, box.size());
        assertTrue(box.get(1).matches("│ CPU avg: \\d+\\.\\d%  [█░]{28}"), box.get(1));
        // 121 chunk loads fall in both windows: 121 / 10 s gives 12.10/s and 121 / 60 s gives
        // about 2.02/s.
        assertEquals("│ Chunks: 10s=121 (~12.10/s)  |  60s=121 (~2.02/s)", box.get(2));
    }

    @Test
    void mixindescPrintsDescriptorsSortedByName() {
        // Called with a leading slash here and without one below, so both forms are exercised.
        List<String> all = run("/mixindesc java.util.ArrayList", 4);
        assertEquals("Methods in java.util.ArrayList:", all.get(0));
        assertTrue(all.contains("  size ()I"));
        // Drops the header and keeps the first word of each line, the method name, to check that
        // the listing is sorted.
        List<String> names = all.stream().skip(1).map(l -> l.strip().split(" ")[0]).toList();
        assertEquals(names.stream().sorted().toList(), names);

        assertEquals(List.of("Matches for java.util.ArrayList.size:", "  size ()I"),
                run("mixindesc method java.util.ArrayList size", 4));
    }

    @Test
    void mixindescReportsAMissingClassOrMethod() {
        assertEquals(List.of("Failed: java.lang.ClassNotFoundException: no.such.Type"), run("mixindesc no.such.Type", 4));
        assertEquals(List.of("No method named 'nosuch' in java.util.ArrayList"),
                run("mixindesc method java.util.ArrayList nosuch", 4));
    }

    @Test
    void bothCommandsNeedPermissionLevelTwo() {
        assertTrue(run("quantumchunks", 1).get(0).startsWith("Unknown or incomplete command"));
        assertTrue(run("mixindesc java.util.ArrayList", 1).get(0).startsWith("Unknown or incomplete command"));
    }
}
