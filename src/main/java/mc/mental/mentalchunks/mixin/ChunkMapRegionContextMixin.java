/*
 * Tags chunk generation work with the region of its chunk by wrapping two synthetic lambdas of
 * ChunkMap.scheduleChunkGeneration. Each lambda pushes the region id of its ChunkPos into
 * RegionContext on entry and pops it on return, so code running on the same thread in between sees
 * that region through RegionContext.currentRegion(). Pushes and pops pair up on a per-thread
 * stack, so a region pushed inside the lambda is removed first and the outer region is current
 * again afterwards.
 */
package mc.mental.mentalchunks.mixin;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.concurrent.Executor;

import mc.mental.mentalchunks.region.RegionContext;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkMap.class)
public class ChunkMapRegionContextMixin {
    // push/pop the region of the chunk around the chunk generation lambdas
    @Inject(
            method = "lambda$scheduleChunkGeneration$27(Lnet/minecraft/world/level/chunk/ChunkStatus;Lnet/minecraft/server/level/ChunkHolder;Ljava/util/concurrent/Executor;Lnet/minecraft/world/level/ChunkPos;Ljava/util/List;)Ljava/util/concurrent/CompletableFuture;",
            at = @At("HEAD"), remap = false, require = 0)
    private void mentalchunks$push_lambda27(ChunkStatus status, ChunkHolder holder, Executor exec, ChunkPos pos, List<?> list, CallbackInfoReturnable<?> cir) {
        // With remap = false, Mixin looks up the lambda by exactly this name and descriptor. With
        // require = 0, loading goes on without error if no such method exists, and then none of
        // these handlers run.
        RegionContext.push(RegionContext.toRegionId(pos));
    }

    @Inject(
            method = "lambda$scheduleChunkGeneration$27(Lnet/minecraft/world/level/chunk/ChunkStatus;Lnet/minecraft/server/level/ChunkHolder;Ljava/util/concurrent/Executor;Lnet/minecraft/world/level/ChunkPos;Ljava/util/List;)Ljava/util/concurrent/CompletableFuture;",
            at = @At("RETURN"), remap = false, require = 0)
    private void mentalchunks$pop_lambda27(ChunkStatus status, ChunkHolder holder, Executor exec, ChunkPos pos, List<?> list, CallbackInfoReturnable<?> cir) {
        // Runs at each normal return of the lambda and removes the entry pushed at HEAD. Calling
        // pop on an empty stack does nothing.
        RegionContext.pop();
    }

    @Inject(
            method = "lambda$scheduleChunkGeneration$29(Lnet/minecraft/world/level/chunk/ChunkStatus;Lnet/minecraft/server/level/ChunkHolder;Ljava/util/concurrent/Executor;Lnet/minecraft/world/level/ChunkPos;Lcom/mojang/datafixers/util/Either;)Ljava/util/concurrent/CompletionStage;",
            at = @At("HEAD"), remap = false, require = 0)
    private void mentalchunks$push_lambda29(ChunkStatus status, ChunkHolder holder, Executor exec, ChunkPos pos, Either<?, ?> either, CallbackInfoReturnable<?> cir) {
        // Same HEAD and RETURN pairing as lambda 27, applied to the lambda that takes an Either.
        RegionContext.push(RegionContext.toRegionId(pos));
    }

    @Inject(
            method = "lambda$scheduleChunkGeneration$29(Lnet/minecraft/world/level/chunk/ChunkStatus;Lnet/minecraft/server/level/ChunkHolder;Ljava/util/concurrent/Executor;Lnet/minecraft/world/level/ChunkPos;Lcom/mojang/datafixers/util/Either;)Ljava/util/concurrent/CompletionStage;",
            at = @At("RETURN"), remap = false, require = 0)
    private void mentalchunks$pop_lambda29(ChunkStatus status, ChunkHolder holder, Executor exec, ChunkPos pos, Either<?, ?> either, CallbackInfoReturnable<?> cir) {
        RegionContext.pop();
    }
}
