// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public int f_19797_;
    private final EntityType<?> type;
    private final UUID uuid;
    private final String name;
    private final RandomSource random = new RandomSource();
    private Vec3 motion = new Vec3(0, 0, 0);

    public Entity(EntityType<?> type, UUID uuid, String name) {
        this.type = type;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_6302_() {
        return name;
    }

    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public RandomSource m_217043_() {
        return random;
    }

    /**
     * This stub always gives false here and at m_20077_, where the game works both out from the
     * entity's state.
     */
    public boolean m_20069_() {
        return false;
    }

    public boolean m_20077_() {
        return false;
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20334_(double x, double y, double z) {
        motion = new Vec3(x, y, z);
    }
}
