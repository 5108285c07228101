// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft;

public final class Util {
    // The game's clock in milliseconds: each client tick adds 50, so runs repeat exactly.
    public static long millis = 1_000_000L;

    public static long m_137550_() {
        return millis;
    }
}
