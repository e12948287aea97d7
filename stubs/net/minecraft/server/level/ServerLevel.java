// Stand-in for Minecraft's ServerLevel (HOST.md): a seed and its server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.LevelAccessor;

public class ServerLevel implements LevelAccessor {
    private final MinecraftServer server;
    private final long seed;

    public ServerLevel(MinecraftServer server, long seed) {
        this.server = server;
        this.seed = seed;
    }

    /** getSeed */
    public long m_7328_() {
        return seed;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }
}
