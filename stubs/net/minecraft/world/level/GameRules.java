// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level;

public class GameRules {
    public static final Key<BooleanValue> f_46136_ = new Key<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return true;
    }

    public static final class Key<T> {
    }

    public static final class BooleanValue {
    }
}
