// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft;

public final class SharedConstants {
    // Characters allowed in typed text: printable, not the section sign.
    public static boolean m_136188_(char c) {
        return c >= ' ' && c != 127 && c != '\u00a7';
    }
}
