// Stand-in for Minecraft's ChunkMap (HOST.md): generates a chunk on the background executor. The
// generation lambda calls its mixins' HEAD and RETURN injectors, in place of woven bytecode.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.Util;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ChunkMap {
    private static final String GENERATE = "lambda$scheduleChunkGeneration$27";

    public CompletableFuture<ChunkAccess> lambda$scheduleChunkGeneration$27(ChunkStatus status, ChunkHolder holder,
                                                                            Executor executor, ChunkPos pos, List<?> neighbours) {
        // The callback is never read, so a cancelling injector cannot end the method early as
        // under Mixin.
        Mixins.inject(ChunkMap.class, GENERATE, "HEAD", new CallbackInfoReturnable<>(), status, holder, executor, pos, neighbours);
        CompletableFuture<ChunkAccess> chunk = CompletableFuture.supplyAsync(() -> new ChunkAccess(pos), Util.backgroundExecutor());
        Mixins.inject(ChunkMap.class, GENERATE, "RETURN", new CallbackInfoReturnable<>(), status, holder, executor, pos, neighbours);
        return chunk;
    }
}
