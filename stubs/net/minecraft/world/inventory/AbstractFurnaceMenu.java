// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

// Slots 0 input, 1 fuel, 2 result of the furnace's container.
public class AbstractFurnaceMenu extends AbstractContainerMenu {
    public AbstractFurnaceMenu(int containerId, Container furnace) {
        super(containerId);
        slots.add(new Slot(furnace, 0));
        slots.add(new Slot(furnace, 1));
        slots.add(new FurnaceResultSlot(furnace, 2));
    }
}
