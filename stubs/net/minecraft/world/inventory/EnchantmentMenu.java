// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

// Slots 0 item, 1 lapis.
public class EnchantmentMenu extends AbstractContainerMenu {
    public final int[] f_39446_ = new int[3];
    public int enchantmentSeed;

    public EnchantmentMenu(int containerId) {
        super(containerId);
        SimpleContainer container = new SimpleContainer(2);
        slots.add(new Slot(container, 0));
        slots.add(new Slot(container, 1));
    }

    public int m_39493_() {
        return enchantmentSeed;
    }
}
