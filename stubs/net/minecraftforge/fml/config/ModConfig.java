// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        CLIENT, SERVER
    }
}
