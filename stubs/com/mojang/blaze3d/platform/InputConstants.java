// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    // GLFW codes of the keys held down now.
    public static final Set<Integer> HELD = new HashSet<>();

    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key);
    }

    public enum Type {
        KEYSYM
    }
}
