// Stand-in for the Forge dedicated server's start (HOST.md), the host's part and no more: loads the
// mods on the classpath as Forge does, starts a server with one level and its SERVER configs,
// generates the spawn area and runs console lines as commands until "stop" or the end of input.
package net.minecraft.server;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.spongepowered.asm.mixin.Mixins;

public final class Main {
    private static boolean modsLoaded;

    public final MinecraftServer server = new MinecraftServer();
    /**
     * A single level with a random seed, where a Forge server loads several dimensions from the
     * world folder and its saved seed.
     */
    public final ServerLevel level = new ServerLevel(server, new Random().nextLong());
    public final ChunkMap chunkMap = new ChunkMap();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<WatchService> watchers = new ArrayList<>();

    private Main() {}

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        CommandSourceStack console = new CommandSourceStack(4, out::println);
        Main host = start(Path.of("world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Here "stop" ends the loop before any command runs, while Minecraft registers stop as an
        // ordinary command that needs a permission level.
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            if (!line.isBlank()) host.runCommand(line, console);
        }
        host.stop();
    }

    /** Loads the mods once per game, then starts a server on the world folder. */
    public static Main start(Path world) throws Exception {
        loadMods();
        Main host = new Main();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) host.loadConfig(config, world.resolve("serverconfig"));
        host.server.runAndWait(host::startServer);
        return host;
    }

    public void stop() throws IOException {
        for (WatchService watcher : watchers) watcher.close();
        server.runAndWait(() -> MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent()));
        server.halt();
    }

    /** Runs a console line (a leading "/" is allowed) on the server thread. */
    public void runCommand(String line, CommandSourceStack source) {
        String command = line.strip().startsWith("/") ? line.strip().substring(1) : line.strip();
        server.runAndWait(() -> {
            try {
                dispatcher.execute(command, source);
            } catch (CommandSyntaxException e) {
                source.m_81352_(Component.m_237113_(e.getMessage()));
            }
        });
    }

    private static synchronized void loadMods() throws Exception {
        if (modsLoaded) return;
        modsLoaded = true;
        ClassLoader loader = Main.class.getClassLoader();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.toList();
            }
            for (Path file : files) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (name.endsWith(".mixins.json")) Mixins.addConfiguration(name);
                if (!name.endsWith(".class")) continue;
                // Every class under a mods.toml root is loaded uninitialized, where Forge finds
                // @Mod and @EventBusSubscriber classes from its scan of annotations.
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
                if (type.isAnnotationPresent(Mod.class)) type.getDeclaredConstructor().newInstance();
            }
        }
        // Posted on this thread in one pass, where Forge dispatches common setup to mods in
        // parallel.
        modBus.post(new FMLCommonSetupEvent());
    }

    /** Reads the config from the world's serverconfig folder (writing its defaults when missing) and watches it. */
    private void loadConfig(ModConfig config, Path dir) throws IOException {
        Path file = dir.resolve(config.getFileName());
        if (Files.notExists(file)) {
            Files.createDirectories(dir);
            TomlFormat.instance().createWriter().write(config.getSpec().getDefaults(), file, WritingMode.REPLACE);
        }
        Runnable read = () -> config.getSpec().setConfig(TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR));
        // The first read posts no ModConfigEvent.Loading, which Forge sends when a config is first
        // loaded; only a change on disk posts Reloading here.
        read.run();
        watch(file, () -> {
            read.run();
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
        });
    }

    /** Runs onChange on a watcher thread each time the file is written, until the server stops. */
    private void watch(Path file, Runnable onChange) throws IOException {
        WatchService watcher = file.getFileSystem().newWatchService();
        file.getParent().register(watcher, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_CREATE);
        watchers.add(watcher);
        Thread thread = new Thread(() -> {
            try {
                for (WatchKey key; (key = watcher.take()) != null; key.reset()) {
                    if (key.pollEvents().stream().noneMatch(e -> file.getFileName().equals(e.context()))) continue;
                    try {
                        onChange.run();
                    } catch (RuntimeException e) {
                        System.err.println("Config " + file + " not reloaded: " + e);
                    }
                }
            } catch (InterruptedException | ClosedWatchServiceException stopped) {
                // the server stopped
            }
        }, "Config watcher");
        thread.setDaemon(true);
        thread.start();
    }

    private void startServer() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // ServerStartedEvent goes out before the spawn chunks below are generated, whereas Forge
        // posts it once the levels are prepared.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent());
        List<CompletableFuture<ChunkAccess>> chunks = new ArrayList<>();
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                chunks.add(chunkMap.lambda$scheduleChunkGeneration$27(new ChunkStatus(), new ChunkHolder(), server, new ChunkPos(x, z), List.of()));
            }
        }
        chunks.forEach(chunk -> MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk.join(), level)));
        System.out.println("Done (" + chunks.size() + " chunks)");
    }
}
