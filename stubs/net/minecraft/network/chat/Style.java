// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.network.chat;

// Only the colour is kept (RGB, null for none).
public class Style {
    public static final Style EMPTY = new Style(null);
    public final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }
}
