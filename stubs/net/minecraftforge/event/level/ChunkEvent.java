// Stand-in for Forge's ChunkEvent (HOST.md): Load is posted for each chunk a level loads.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {
    public static class Load extends ChunkEvent {
        private final ChunkAccess chunk;
        private final LevelAccessor level;

        public Load(ChunkAccess chunk, LevelAccessor level) {
            this.chunk = chunk;
            this.level = level;
        }

        public LevelAccessor getLevel() {
            return level;
        }

        public ChunkAccess getChunk() {
            return chunk;
        }
    }
}
