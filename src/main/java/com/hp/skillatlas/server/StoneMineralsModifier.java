/*
 * Global loot modifier that may add one extra mineral stack when a player breaks the block
 * f_50069_. The chance is the STONE_MINERAL_CHANCE attribute, read as a percentage, and a second
 * draw picks which item is added. CODEC builds instances from the loot conditions alone, and
 * codec() returns it for the loot modifier system.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public final class StoneMineralsModifier extends LootModifier {
  public static final Codec<StoneMineralsModifier> CODEC = RecordCodecBuilder.create(
      inst -> codecStart(inst).apply(inst, StoneMineralsModifier::new));

  public StoneMineralsModifier(LootItemCondition[] conditions) {
    super(conditions);
  }

  @Override
  protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
    // While FortuneModifier reports that it is rerolling, the loot passes through unchanged, so
    // the bonus is never added during that pass.
    if (FortuneModifier.isRerolling()) {
      return loot;
    }

    BlockState state = ctx.m_78953_(LootContextParams.f_81461_);
    // The block's own table id must match the queried table, so only that table is affected and
    // other tables evaluated with this block state are not. The two player checks must also both
    // be false.
    if (state == null
        || !state.m_60713_(Blocks.f_50069_)
        || !(state.m_60734_().m_60589_().equals(ctx.getQueriedLootTableId()))
        || !(ctx.m_78953_(LootContextParams.f_81455_) instanceof ServerPlayer player)
        || player.m_150110_().f_35937_
        || player.m_5833_()) {
      return loot;
    }

    double chance = SkillAttributes.value(player, SkillAttributes.STONE_MINERAL_CHANCE);
    // The chance is a percentage. With a chance of 25, any m_188500_ draw at or above 0.25 leaves
    // the loot untouched.
    if (chance <= 0.0 || player.m_217043_().m_188500_() >= chance / 100.0) {
      return loot;
    }

    int roll = player.m_217043_().m_188503_(20);
    ItemStack reward;
    // Rolls 0–9 give three f_42413_, rolls 10–14 give one f_42416_, rolls 15–17 give one f_42417_,
    // and any higher roll gives one f_42415_.
    if (roll < 10) {
      reward = new ItemStack(Items.f_42413_, 3);
    } else if (roll < 15) {
      reward = new ItemStack(Items.f_42416_);
    } else if (roll < 18) {
      reward = new ItemStack(Items.f_42417_);
    } else {
      reward = new ItemStack(Items.f_42415_);
    }
    loot.add(reward);
    SkillAtlas.LOGGER.debug(
        "Stone mineral bonus for {} at {}: {}",
        player.m_36316_().getName(), ctx.m_78953_(LootContextParams.f_81460_),
        reward);
    return loot;
  }

  @Override
  public Codec<? extends IGlobalLootModifier> codec() {
    return CODEC;
  }
}
