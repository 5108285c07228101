// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
    public final Set<TagKey<Block>> tags = new HashSet<>();
    // What the block's loot table drops instead of the block's own item (an ore's mineral), and the experience
    // breaking it gives.
    public Item drop;
    public int experience;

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
        level.popped.add(stack);
    }

    // The block's loot table rolled for an entity breaking it with the tool; the global loot modifiers join in.
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, new Vec3(pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5))
                .m_287286_(LootContextParams.f_81461_, state)
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287289_(LootContextParams.f_81455_, entity)
                .m_287289_(LootContextParams.f_81462_, blockEntity)
                .m_287235_(LootContextParamSets.f_81421_);
        return level.m_7654_().m_278653_().m_278676_(state.m_60734_().m_60589_()).m_287195_(params);
    }

    // What the loot table drops: the drop item, one more for each level of Fortune (the game rolls that bonus);
    // with Silk Touch, or without a drop item, the block's own item.
    public List<ItemStack> drops(BlockState state, ItemStack tool) {
        if (drop == null || EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0) return List.of(new ItemStack(m_5456_()));
        return List.of(new ItemStack(drop, 1 + EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool)));
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_("block." + id().m_135827_() + "." + id().m_135815_());
    }
}
