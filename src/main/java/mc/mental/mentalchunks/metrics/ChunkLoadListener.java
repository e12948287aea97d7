/*
 * The class annotation subscribes the static handler on the Forge bus with no instance, so each
 * ChunkEvent.Load becomes one ChunkLoadMetrics.recordLoad call and nothing more.
 */
package mc.mental.mentalchunks.metrics;

import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Hook chunk load event(s) into ChunkLoadMetrics. */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChunkLoadListener {
    private ChunkLoadListener() {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load evt) {
        ChunkLoadMetrics.recordLoad();
    }
}
