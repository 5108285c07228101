// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.phys.Vec3;

// Slots 0 input, 1 fuel, 2 result.
public class AbstractFurnaceBlockEntity extends BlockEntity implements Container {
    private final NonNullList<ItemStack> items = new NonNullList<>(3, ItemStack.f_41583_);

    public AbstractFurnaceBlockEntity(BlockPos pos) {
        super(pos);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public List<Recipe<?>> m_154995_(ServerLevel level, Vec3 pos) {
        // Empty in this stub; Minecraft returns the recipes smelted since last collected and
        // spawns their experience.
        return new ArrayList<>();
    }
}
