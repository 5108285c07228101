// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
    public final Set<TagKey<Block>> tags = new HashSet<>();

    private ResourceLocation id() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? new ResourceLocation("air") : id;
    }

    // The loot table named after the block: <namespace>:blocks/<path>.
    public ResourceLocation m_60589_() {
        return new ResourceLocation(id().m_135827_(), "blocks/" + id().m_135815_());
    }

    // The item registered under the block's id, else air.
    @Override
    public Item m_5456_() {
        Item item = ForgeRegistries.ITEMS.getValue(id());
        return item == null ? Items.f_41852_ : item;
    }

    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(m_5456_());
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_("block." + id().m_135827_() + "." + id().m_135815_());
    }
}
