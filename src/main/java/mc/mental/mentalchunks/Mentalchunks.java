/*
 * Mod entry point that ties the worker pools to the server lifecycle. The constructor registers
 * the config and the listeners. Common setup builds the pools early. Server start re-reads the
 * config, rebuilds any pool whose sizing changed and sets ENABLED. Server stop clears ENABLED
 * before shutting the pools down. A server config reload triggers another rebuild, and two
 * commands are added to the dispatcher.
 */
package mc.mental.mentalchunks;

import mc.mental.mentalchunks.async.ChunkWorkerPool;
import mc.mental.mentalchunks.command.MentalChunksCommand;
import mc.mental.mentalchunks.command.MixinDescCommand;
import mc.mental.mentalchunks.metrics.CpuMonitor;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("mentalchunks")
public class Mentalchunks {


    /**
     * Volatile so that a write on the server thread is seen by other threads that check the flag
     * without locking; it is set true only in onServerStarted and false in onServerStopping.
     */
    public static volatile boolean ENABLED = false;

    /**
     * A single shared pool for the whole mod; its executors are created lazily and may be
     * replaced, so callers fetch them through its accessors each time rather than keeping a
     * reference.
     */
    public static final ChunkWorkerPool WORKERS = new ChunkWorkerPool();

    public Mentalchunks() {
        MentalChunksConfig.register();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);

        modBus.addListener(this::onConfigReloaded);
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarted);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStopping);
        MinecraftForge.EVENT_BUS.addListener(this::onLevelLoad);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        WORKERS.ensureStarted();
    }

    private void onServerStarted(ServerStartedEvent e) {
        CpuMonitor.start();
        WORKERS.reconfigureFromConfig(); // apply final config
        ENABLED = true;
        System.out.println("[QuantumChunks] Enabled redirection; pool=" + WORKERS.getCpuParallelism() + " threads.");
    }

    private void onServerStopping(ServerStoppingEvent e) {
        // Cleared before shutdown so that code checking the flag stops routing work into pools
        // that are about to close.
        ENABLED = false;
        WORKERS.shutdown();
        CpuMonitor.stop();
        System.out.println("[QuantumChunks] Disabled redirection; pool shut down.");
    }

    private void onRegisterCommands(RegisterCommandsEvent e) {
        MentalChunksCommand.register(e.getDispatcher());
        MixinDescCommand.register(e.getDispatcher());
    }

    private void onLevelLoad(LevelEvent.Load e) {
    }

    private void onConfigReloaded(ModConfigEvent.Reloading e) {
        // Only act on SERVER config changes
        if (e.getConfig().getSpec() == MentalChunksConfig.SERVER_SPEC) {
            WORKERS.reconfigureFromConfig();
            System.out.println("[QuantumChunks] Reconfigured pool to " + WORKERS.getCpuParallelism() + " threads (config reload).");
        }
    }

}
