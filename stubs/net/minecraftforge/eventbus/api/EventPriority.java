// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    NORMAL, LOWEST
}
