// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;

// The table of a block (<namespace>:blocks/<path>) drops what its block drops; other tables drop nothing. Every
// roll then goes through the global loot modifiers.
public class LootTable {
    private final ResourceLocation id;

    public LootTable(ResourceLocation id) {
        this.id = id;
    }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        LootContext context = new LootContext(params, id);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        BlockState state = context.m_78953_(LootContextParams.f_81461_);
        ItemStack tool = context.m_78953_(LootContextParams.f_81463_);
        if (state != null && state.m_60734_().m_60589_().equals(id)) {
            for (ItemStack stack : state.m_60734_().drops(state, tool == null ? ItemStack.f_41583_ : tool)) {
                if (!stack.m_41619_()) loot.add(stack);
            }
        }
        for (IGlobalLootModifier modifier : LootModifierManager.MODIFIERS) loot = modifier.apply(loot, context);
        return loot;
    }
}
