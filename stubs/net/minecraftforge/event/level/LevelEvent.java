// Stand-in for Forge's LevelEvent (HOST.md): a type only.
package net.minecraftforge.event.level;

import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    public static class Load extends LevelEvent {
    }
}
