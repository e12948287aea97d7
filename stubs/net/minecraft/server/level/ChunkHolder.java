// Stand-in for Minecraft's ChunkHolder (HOST.md): a type only.
package net.minecraft.server.level;

public class ChunkHolder {
}
