// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.network.chat;

// Keeps nothing: no colour is shown here.
public class Style {
    public static final Style EMPTY = new Style();

    public Style m_178520_(int rgb) {
        return this;
    }
}
