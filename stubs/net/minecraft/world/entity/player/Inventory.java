// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Slots 0-35 are f_35974_, slot 36 the off hand.
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = new NonNullList<>(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = new NonNullList<>(1, ItemStack.f_41583_);
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public int m_6643_() {
        return f_35974_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot < f_35974_.size() ? f_35974_.get(slot) : f_35976_.get(slot - f_35974_.size());
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < f_35974_.size()) f_35974_.set(slot, stack);
        else f_35976_.set(slot - f_35974_.size(), stack);
        m_6596_();
    }

    public void m_6596_() {
        timesChanged++;
    }

    public int m_36072_() {
        return timesChanged;
    }

    // Tops up stacks of the same item and tag, then fills empty main slots; what fits is taken from stack.
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (slot.m_41619_() || !ItemStack.m_150942_(slot, stack)) continue;
            int moved = Math.max(0, Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_()));
            slot.m_41769_(moved);
            stack.m_41774_(moved);
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(i, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        m_6596_();
        return stack.m_41619_();
    }
}
