// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public class AbstractContainerMenu {
    public final int f_38840_;
    public final List<Slot> slots = new ArrayList<>();

    public AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    public void m_38946_() {
    }
}
