// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementList;

public class ClientAdvancements {
    private final AdvancementList advancements = new AdvancementList();

    public AdvancementList m_104396_() {
        return advancements;
    }
}
