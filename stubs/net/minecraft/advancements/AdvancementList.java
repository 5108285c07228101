// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AdvancementList {
    public final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public Advancement m_139337_(ResourceLocation id) {
        return advancements.get(id);
    }

    public Collection<Advancement> m_139344_() {
        return advancements.values();
    }
}
