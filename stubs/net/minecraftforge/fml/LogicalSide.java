// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
