// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.SpawnEggItem;

public final class ForgeSpawnEggItem {
    // No entity has an egg.
    public static SpawnEggItem fromEntityType(EntityType<?> type) {
        return null;
    }
}
