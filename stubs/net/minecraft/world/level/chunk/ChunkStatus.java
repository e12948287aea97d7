// Stand-in for Minecraft's ChunkStatus (HOST.md): a type only.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
}
