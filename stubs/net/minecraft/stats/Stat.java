// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.stats;

// Nothing makes one here.
public class Stat<T> {
    public StatType<T> m_12859_() {
        return null;
    }

    public T m_12867_() {
        return null;
    }
}
