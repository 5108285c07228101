// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// One advancement that is shown and one that is not (as recipe advancements are).
public class ServerAdvancementManager {
    public final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        add(new Advancement(new ResourceLocation("story/mine_stone"),
                new DisplayInfo(Component.m_237115_("advancements.story.mine_stone.title"), new ItemStack(Items.STONE))));
        add(new Advancement(new ResourceLocation("recipes/food/bread"), null));
    }

    private void add(Advancement advancement) {
        advancements.put(advancement.m_138327_(), advancement);
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
