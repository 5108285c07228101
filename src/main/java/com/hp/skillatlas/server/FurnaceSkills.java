/*
 * Applies a furnace owner's smelting skills to that furnace: faster cooking progress and more
 * experience from collected recipes. The owner is the last player whose click through a furnace
 * menu added items to the input or fuel slot, detected by comparing the snapshot from beforeClick
 * with the slots in afterClick. Attribute values come from that owner only while they are online;
 * otherwise they count as zero. The experience bonus is passed through a thread-local, set in
 * collectExperience and read by experienceAmount during the award.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.SkillAttributes;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

public final class FurnaceSkills {
    /**
     * Holds the experience bonus only while collectExperience runs; it is null at all other times.
     */
    private static final ThreadLocal<Double> EXPERIENCE = new ThreadLocal<>();

    public record InputSnapshot(AbstractFurnaceBlockEntity furnace, ItemStack input, ItemStack fuel) {}

    private FurnaceSkills() {}

    public static double value(AbstractFurnaceBlockEntity furnace, RegistryObject<Attribute> attribute) {
        if (!(furnace.m_58904_() instanceof ServerLevel level)) return 0D;
        UUID owner = ((FurnaceState) furnace).skillAtlas$owner();
        ServerPlayer player = owner == null ? null : level.m_7654_().m_6846_().m_11259_(owner);
        return player == null ? 0D : SkillAttributes.value(player, attribute);
    }

    public static InputSnapshot beforeClick(AbstractContainerMenu menu, Player player) {
        // Returns null for non-server players, non-furnace menus or slots not backed by a furnace;
        // afterClick treats null as no change.
        if (!(player instanceof ServerPlayer) || !(menu instanceof AbstractFurnaceMenu) || !(menu.m_38853_(0).f_40218_ instanceof AbstractFurnaceBlockEntity furnace)) return null;
        return new InputSnapshot(furnace, furnace.m_8020_(0).m_41777_(), furnace.m_8020_(1).m_41777_());
    }

    public static void afterClick(InputSnapshot snapshot, Player player) {
        if (snapshot == null || !(added(snapshot.input, snapshot.furnace.m_8020_(0)) || added(snapshot.fuel, snapshot.furnace.m_8020_(1)))) return;
        FurnaceState state = (FurnaceState) snapshot.furnace;
        // Leaves an unchanged owner alone, so the furnace is not marked dirty needlessly.
        if (player.m_20148_().equals(state.skillAtlas$owner())) return;
        state.skillAtlas$owner(player.m_20148_());
        snapshot.furnace.m_6596_();
        SkillAtlas.LOGGER.debug("Furnace operator bound: player={}, furnace={}", player.m_6302_(), snapshot.furnace.m_58899_());
    }

    /**
     * True when the slot is now non-empty and holds a different item or a larger count. For
     * example, 5 to 6 of the same item is true, 6 to 5 is false, and empty to anything is true.
     */
    private static boolean added(ItemStack before, ItemStack after) {
        return !after.m_41619_() && (!ItemStack.m_150942_(before, after) || after.m_41613_() > before.m_41613_());
    }

    /**
     * Only a normal one-step advance below totalTime is sped up; other values pass through, and a
     * reset or backward step clears the carry. With speed 50, the first tick gives 1.5, so 1 step
     * with 0.5 carried. The next tick gives 2.0, so 2 steps with 0 carried: 3 progress over 2
     * ticks. The epsilon stops sums like 1.9999999 from rounding down, and the result is capped at
     * totalTime.
     */
    public static int advance(AbstractFurnaceBlockEntity furnace, int requested) {
        FurnaceState state = (FurnaceState) furnace;
        int previous = state.skillAtlas$progress();
        if (requested != previous + 1 || previous >= state.skillAtlas$totalTime()) {
            if (requested <= previous) state.skillAtlas$carry(0D);
            return requested;
        }
        double speed = value(furnace, SkillAttributes.SMELTING_SPEED);
        if (speed <= 0D) {
            state.skillAtlas$carry(0D);
            return requested;
        }
        // Fractional progress is carried over to the next tick
        double amount = 1D + speed / 100D + state.skillAtlas$carry();
        int ticks = (int) Math.floor(amount + 1.0E-9D);
        state.skillAtlas$carry(Math.max(0D, amount - ticks));
        return (int) Math.min(state.skillAtlas$totalTime(), (long) previous + ticks);
    }

    public static List<Recipe<?>> collectExperience(AbstractFurnaceBlockEntity furnace, ServerLevel level, Vec3 position) {
        Double previous = EXPERIENCE.get();
        EXPERIENCE.set(value(furnace, SkillAttributes.SMELTING_EXPERIENCE));
        try {
            return furnace.m_154995_(level, position);
        } finally {
            // Restores the outer value instead of clearing it, so nested calls on the same thread
            // keep the correct bonus.
            if (previous == null) EXPERIENCE.remove(); else EXPERIENCE.set(previous);
        }
    }

    public static int experienceAmount(int original, ServerLevel level) {
        Double bonus = EXPERIENCE.get();
        if (bonus == null || bonus <= 0D) return original;
        // For example, 4 experience with a bonus of 25 gives 5.0 before rolling; the amount is
        // capped at Integer.MAX_VALUE before the roll.
        double amount = Math.min(Integer.MAX_VALUE, original * (1D + bonus / 100D));
        return SkillAttributes.roll(amount, level.m_213780_());
    }
}
