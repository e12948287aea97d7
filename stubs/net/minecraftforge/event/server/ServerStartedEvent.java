// Stand-in for Forge's ServerStartedEvent (HOST.md).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartedEvent extends Event {
}
