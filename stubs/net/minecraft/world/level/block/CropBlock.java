// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

// Planted from seeds, it yields its produce when grown.
public class CropBlock extends Block {
    private static final IntegerProperty AGE = new IntegerProperty("age", 0, 7);
    private final Item seeds;
    private final Item produce;

    public CropBlock(Item seeds, Item produce) {
        this.seeds = seeds;
        this.produce = produce;
    }

    public boolean m_52307_(BlockState state) {
        return state.m_61143_(AGE) >= AGE.max;
    }

    public BlockState m_52289_(int age) {
        return new BlockState(this).m_61124_(AGE, age);
    }

    // The crop's item is its seeds.
    @Override
    public Item m_5456_() {
        return seeds;
    }

    // Grown: the produce and a seed, one more seed for each level of Fortune (the game rolls them); young: a seed.
    @Override
    public List<ItemStack> drops(BlockState state, ItemStack tool) {
        if (!m_52307_(state)) return List.of(new ItemStack(seeds));
        return List.of(new ItemStack(produce), new ItemStack(seeds, 1 + EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool)));
    }
}
