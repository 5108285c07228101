// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyConflictContext;

// clicks: presses not yet consumed.
public class KeyMapping {
    static final List<KeyMapping> ALL = new ArrayList<>();
    public int key;
    public int clicks;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.key = key;
        ALL.add(this);
    }

    // A press of key counts one click on every mapping bound to it.
    static void click(int key) {
        for (KeyMapping m : ALL) {
            if (m.key == key) m.clicks++;
        }
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public boolean m_90832_(int key, int scanCode) {
        return key == this.key;
    }
}
