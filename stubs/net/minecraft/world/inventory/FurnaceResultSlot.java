// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class FurnaceResultSlot extends Slot {
    public FurnaceResultSlot(Container container, int index) {
        super(container, index);
    }
}
