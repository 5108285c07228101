// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity.monster;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

// Not named by the mod: a hostile mob.
public class Monster extends LivingEntity implements Enemy {
    public Monster(EntityType<?> type, UUID uuid, String name) {
        super(type, uuid, name);
    }
}
