// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public static boolean m_84830_(long window, int key) {
        return false;
    }

    public enum Type {
        KEYSYM
    }
}
