// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
