// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final ResourceLocation queriedTable;

    public LootContext(LootParams params, ResourceLocation queriedTable) {
        this.params = params;
        this.queriedTable = queriedTable;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) {
        return (T) params.params.get(param);
    }

    public ServerLevel m_78952_() {
        return params.level;
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedTable;
    }
}
