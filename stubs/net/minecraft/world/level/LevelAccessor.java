// Stand-in for Minecraft's LevelAccessor (HOST.md): a type only.
package net.minecraft.world.level;

public interface LevelAccessor {
}
