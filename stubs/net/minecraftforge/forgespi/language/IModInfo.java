// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getDisplayName();
}
