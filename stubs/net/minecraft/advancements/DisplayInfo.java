// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class DisplayInfo {
    private final Component title;
    private final ItemStack icon;

    public DisplayInfo(Component title, ItemStack icon) {
        this.title = title;
        this.icon = icon;
    }

    public Component m_14977_() {
        return title;
    }

    public ItemStack m_14990_() {
        return icon;
    }
}
