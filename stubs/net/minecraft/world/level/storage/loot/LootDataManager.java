// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    public LootTable m_278676_(ResourceLocation id) {
        return new LootTable(id);
    }
}
