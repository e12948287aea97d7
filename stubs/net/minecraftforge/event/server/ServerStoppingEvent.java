// Stand-in for Forge's ServerStoppingEvent (HOST.md).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
