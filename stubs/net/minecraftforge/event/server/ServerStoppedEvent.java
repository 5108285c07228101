// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
