// Stand-in for Forge's Event (HOST.md).
package net.minecraftforge.eventbus.api;

public class Event {
}
