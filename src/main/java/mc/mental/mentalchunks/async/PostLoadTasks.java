package mc.mental.mentalchunks.async;

import java.util.concurrent.CompletableFuture;

import mc.mental.mentalchunks.Mentalchunks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PostLoadTasks {

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load evt) {
        // Early-outs:
        if (!(evt.getLevel() instanceof ServerLevel level)) return;

        ChunkAccess chunk = evt.getChunk();
        ChunkPos pos = chunk.m_7697_();
        int cx = pos.f_45578_;
        int cz = pos.f_45579_;

        // Take what you need *up-front* to avoid holding onto the chunk:
        final long worldSeed = level.m_7328_();

        // ---- Off-thread compute (read-only!) ----
        CompletableFuture<int[]> future = Mentalchunks.WORKERS.cpuAsync(() ->
                expensiveReadOnlyWork(worldSeed, cx, cz)
        );

        // ---- Back to server thread for mutations ----
        future.thenAccept(resultArray ->
                level.m_7654_().execute(() -> {

                })
        );
    }

    /**
     * Stubbed "heavy" work: pure computation, deterministic from seed + pos,
     * and does NOT call into world/chunk APIs that might touch chunk state.
     */
    private static int[] expensiveReadOnlyWork(long seed, int chunkX, int chunkZ) {
        // Example cheap stub:
        int len = 256;
        int[] out = new int[len];
        long x = seed ^ ((long)chunkX * 341873128712L) ^ ((long)chunkZ * 132897987541L);
        // simple xorshift-ish scramble
        for (int i = 0; i < len; i++) {
            x ^= (x << 13);
            x ^= (x >>> 7);
            x ^= (x << 17);
            out[i] = (int)(x & 0x7fffffff);
        }
        return out;
    }
}
