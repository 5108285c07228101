/*
 * Global loot modifier that turns the player's fortune attribute into extra Fortune levels on
 * block drops. When a block's own loot table is queried with a player, a tool and an origin, it
 * rolls bonus levels and adds them to a copy of the tool's Fortune. It then rolls the same table
 * again with that copy and returns the new loot in place of the original. A thread-local flag
 * keeps that inner roll from re-entering the modifier. The same register also holds the
 * StoneMineralsModifier codec.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class FortuneModifier extends LootModifier {
    /**
     * Both codecs are created under the "skill_atlas" namespace. register must be called on the
     * mod event bus, or CODEC.get() in codec() will fail.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS = DeferredRegister.create(
        ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
        "skill_atlas"
    );
    public static final RegistryObject<Codec<FortuneModifier>> CODEC = SERIALIZERS.register(
        "fortune",
        () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, FortuneModifier::new))
    );

    public static final RegistryObject<Codec<StoneMineralsModifier>> STONE_MINERALS = SERIALIZERS.register(
        "stone_minerals",
        () -> StoneMineralsModifier.CODEC
    );

    // Guards against re-entering this modifier while the loot table is rolled again
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    public FortuneModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    public static void register(IEventBus bus) {
        SERIALIZERS.register(bus);
    }

    /**
     * Lets other code detect that a loot table is being rolled a second time on this thread.
     */
    public static boolean isRerolling() {
        return ACTIVE.get();
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext ctx) {
        if (ACTIVE.get()) return loot;

        BlockState state = ctx.m_78953_(LootContextParams.f_81461_);
        ItemStack tool = ctx.m_78953_(LootContextParams.f_81463_);
        Entity entity = ctx.m_78953_(LootContextParams.f_81455_);
        Vec3 origin = ctx.m_78953_(LootContextParams.f_81460_);
        if (state == null || tool == null || origin == null || !(entity instanceof Player player)) return loot;
        // Acts only when the queried table is the block's own loot table, so other tables rolled
        // with the same context are left alone.
        if (!state.m_60734_().m_60589_().equals(ctx.getQueriedLootTableId())) return loot;

        double value = SkillAttributes.value(player, SkillAttributes.FORTUNE);
        // Returns early when the value is zero or less, or when the tool has any level of the
        // enchantment checked here.
        if (value <= 0D || EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0) return loot;
        // roll turns the fractional attribute into whole bonus levels; a result of zero changes
        // nothing.
        int bonus = SkillAttributes.roll(value, player.m_217043_());
        if (bonus <= 0) return loot;

        // The real tool is copied so the added Fortune levels exist only for the second roll.
        ItemStack boosted = tool.m_41777_();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(boosted);
        int base = enchantments.getOrDefault(Enchantments.f_44987_, 0);
        enchantments.put(Enchantments.f_44987_, base + bonus);
        EnchantmentHelper.m_44865_(enchantments, boosted);
        // Rebuilds the block-loot parameters with the boosted tool. Entity and the two optional
        // parameters are copied as-is and may be null.
        LootParams params = new LootParams.Builder(ctx.m_78952_())
            .m_287286_(LootContextParams.f_81460_, origin)
            .m_287286_(LootContextParams.f_81461_, state)
            .m_287286_(LootContextParams.f_81463_, boosted)
            .m_287289_(LootContextParams.f_81455_, entity)
            .m_287289_(LootContextParams.f_81462_, ctx.m_78953_(LootContextParams.f_81462_))
            .m_287289_(LootContextParams.f_81464_, ctx.m_78953_(LootContextParams.f_81464_))
            .m_287235_(LootContextParamSets.f_81421_);
        LootTable table = ctx.m_78952_().m_7654_().m_278653_().m_278676_(ctx.getQueriedLootTableId());
        // Set before the roll and cleared in finally, so an exception cannot leave the modifier
        // switched off on this thread.
        ACTIVE.set(true);
        try {
            ObjectArrayList<ItemStack> rerolled = table.m_287195_(params);
            SkillAtlas.LOGGER.debug(
                "Fortune attribute rerolled {} with fortune {} -> {}: {} stacks",
                ctx.getQueriedLootTableId(), base, base + bonus, rerolled.size()
            );
            return rerolled;
        } finally {
            ACTIVE.set(false);
        }
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
