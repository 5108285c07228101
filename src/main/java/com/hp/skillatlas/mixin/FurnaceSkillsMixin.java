/*
 * Adds skill effects to furnace block entities and exposes their timers through FurnaceState. It
 * keeps an operator UUID and a fractional progress carry, saved and loaded with the block entity.
 * In serverTick, each write to cookingProgress passes through FurnaceSkills.advance. Each write to
 * litTime may be lengthened by the FUEL_EFFICIENCY percentage when fresh fuel starts burning.
 * Around burn, the input's raw-material tag and the assembled result are captured, so a successful
 * burn can add one more result batch on a RAW_ORE_DOUBLE_CHANCE roll. Experience collection and
 * orb amounts are routed through FurnaceSkills.
 */
package com.hp.skillatlas.mixin;

import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.server.FurnaceSkills;
import com.hp.skillatlas.server.FurnaceState;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class FurnaceSkillsMixin implements FurnaceState {
    @Shadow int f_58318_;
    @Shadow int f_58319_;
    @Shadow int f_58316_;
    @Shadow int f_58317_;

    /**
     * Player the furnace is attributed to. When it is null, save removes the key instead of
     * writing it.
     */
    @Unique private UUID skillAtlas$operator;
    /**
     * Fractional cooking progress. On load it is kept at or above 0 and below 1.0.
     */
    @Unique private double skillAtlas$progressCarry;
    /**
     * Scratch state for one burn call: set at its head, read at its return, then reset.
     */
    @Unique private boolean skillAtlas$rawInput;
    @Unique private ItemStack skillAtlas$assembled = ItemStack.f_41583_;

    @Override
    public UUID skillAtlas$owner() {
        return skillAtlas$operator;
    }

    @Override
    public void skillAtlas$owner(UUID owner) {
        skillAtlas$operator = owner;
    }

    @Override
    public double skillAtlas$carry() {
        return skillAtlas$progressCarry;
    }

    @Override
    public void skillAtlas$carry(double carry) {
        skillAtlas$progressCarry = carry;
    }

    @Override
    public int skillAtlas$progress() {
        return f_58318_;
    }

    @Override
    public void skillAtlas$progress(int progress) {
        f_58318_ = progress;
    }

    @Override
    public int skillAtlas$totalTime() {
        return f_58319_;
    }

    @Override
    public int skillAtlas$burnTime() {
        return f_58316_;
    }

    @Override
    public void skillAtlas$burnTime(int time) {
        f_58316_ = time;
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void skillAtlas$save(CompoundTag tag, CallbackInfo ci) {
        if (skillAtlas$operator != null) {
            tag.m_128362_("SkillAtlasOperator", skillAtlas$operator);
        } else {
            tag.m_128473_("SkillAtlasOperator");
        }

        tag.m_128347_("SkillAtlasProgressCarry", skillAtlas$progressCarry);
        // Writes the timer fields under these keys after the base save has run, and load reads the
        // same keys back.
        tag.m_128405_("BurnTime", f_58316_);
        tag.m_128405_("CookTime", f_58318_);
        tag.m_128405_("CookTimeTotal", f_58319_);
        tag.m_128405_("SkillAtlasFuelDuration", f_58317_);
    }

    @Inject(method = "load", at = @At("TAIL"))
    private void skillAtlas$load(CompoundTag tag, CallbackInfo ci) {
        skillAtlas$operator = tag.m_128403_("SkillAtlasOperator")
                ? tag.m_128342_("SkillAtlasOperator")
                : null;

        double carry = tag.m_128459_("SkillAtlasProgressCarry");
        // NaN or infinite values load as 0. Other values are clamped, so 1.7 loads as the largest
        // double below 1.0.
        skillAtlas$progressCarry = Double.isFinite(carry)
                ? Math.max(0.0, Math.min(Math.nextDown(1.0), carry))
                : 0.0;

        // Negative saved timers load as 0.
        f_58316_ = Math.max(0, tag.m_128451_("BurnTime"));
        f_58318_ = Math.max(0, tag.m_128451_("CookTime"));
        f_58319_ = Math.max(0, tag.m_128451_("CookTimeTotal"));
        f_58317_ = Math.max(0, tag.m_128451_("SkillAtlasFuelDuration"));
    }

    @Redirect(
            method = "serverTick",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity;cookingProgress:I",
                    opcode = Opcodes.PUTFIELD
            )
    )
    private static void skillAtlas$advance(AbstractFurnaceBlockEntity furnace, int value) {
        ((FurnaceState) furnace).skillAtlas$progress(FurnaceSkills.advance(furnace, value));
    }

    @Redirect(
            method = "serverTick",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity;litTime:I",
                    opcode = Opcodes.PUTFIELD
            )
    )
    private static void skillAtlas$fuel(AbstractFurnaceBlockEntity furnace, int value) {
        FurnaceState state = (FurnaceState) furnace;

        // The bonus applies only when the furnace was not burning and the new value is positive,
        // so later countdown writes pass through unchanged. Example: 1600 with a bonus of 25
        // becomes round(1600 × 1.25) = 2000, capped at Integer.MAX_VALUE.
        if (state.skillAtlas$burnTime() <= 0 && value > 0) {
            double bonus = FurnaceSkills.value(furnace, SkillAttributes.FUEL_EFFICIENCY);

            value = (int) Math.min(
                    Integer.MAX_VALUE,
                    Math.round(value * (1.0 + bonus / 100.0))
            );
        }

        state.skillAtlas$burnTime(value);
    }

    @Inject(
            method = "burn",
            at = @At("HEAD")
    )
    private void skillAtlas$beforeSmelt(
            RegistryAccess registry,
            Recipe<?> recipe,
            NonNullList<ItemStack> items,
            int limit,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Checks input slot 0 at the head of burn, before the burn changes the slots.
        skillAtlas$rawInput = items.get(0).m_204117_(Tags.Items.RAW_MATERIALS);
        // Reset so a burn that never assembles a result leaves this empty.
        skillAtlas$assembled = ItemStack.f_41583_;
    }

    @Redirect(
            method = "burn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/crafting/Recipe;assemble(Lnet/minecraft/world/Container;Lnet/minecraft/core/RegistryAccess;)Lnet/minecraft/world/item/ItemStack;"
            )
    )
    private ItemStack skillAtlas$assembled(
            Recipe<Container> recipe,
            Container container,
            RegistryAccess registry
    ) {
        ItemStack result = recipe.m_5874_(container, registry);
        // Stores result.m_41777_() for afterSmelt and returns result unchanged to burn.
        skillAtlas$assembled = result.m_41777_();

        return result;
    }

    @Inject(
            method = "burn",
            at = @At("RETURN")
    )
    private void skillAtlas$afterSmelt(
            RegistryAccess registry,
            Recipe<?> recipe,
            NonNullList<ItemStack> items,
            int limit,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Needs a burn that returned true, a raw-material input and a non-empty assembled result.
        if (cir.getReturnValue()
                && skillAtlas$rawInput
                && !skillAtlas$assembled.m_41619_()) {

            AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) (Object) this;

            double chance = FurnaceSkills.value(furnace, SkillAttributes.RAW_ORE_DOUBLE_CHANCE);

            ItemStack output = items.get(2);

            int extra = skillAtlas$assembled.m_41613_();

            // The chance is a percentage, so 30 gives a threshold of 0.3 for the level's random
            // roll. The extra batch is added only if output slot 2 matches the assembled result
            // and the added amount stays within both limit and output.m_41741_().
            if (chance > 0.0
                    && ItemStack.m_150942_(output, skillAtlas$assembled)
                    && output.m_41613_() + extra
                    <= Math.min(limit, output.m_41741_())
                    && furnace.m_58904_().m_213780_().m_188500_() < chance / 100.0) {
                output.m_41769_(extra);
            }
        }

        // Cleared whatever the outcome, so one burn's data never reaches the next.
        skillAtlas$assembled = ItemStack.f_41583_;
        skillAtlas$rawInput = false;
    }

    @Redirect(
            method = "awardUsedRecipesAndPopExperience",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity;getRecipesToAwardAndPopExperience(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;)Ljava/util/List;"
            )
    )
    private List<Recipe<?>> skillAtlas$experienceContext(
            AbstractFurnaceBlockEntity furnace,
            ServerLevel level,
            Vec3 pos
    ) {
        // FurnaceSkills.collectExperience does the work of getRecipesToAwardAndPopExperience and
        // returns the recipe list the caller expects.
        return FurnaceSkills.collectExperience(furnace, level, pos);
    }

    @Redirect(
            method = "createExperience",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ExperienceOrb;award(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;I)V"
            )
    )
    private static void skillAtlas$experience(
            ServerLevel level,
            Vec3 pos,
            int amount
    ) {
        // Orbs are awarded at the amount returned by FurnaceSkills.experienceAmount, not at the
        // amount computed before this call.
        ExperienceOrb.m_147082_(
                level,
                pos,
                FurnaceSkills.experienceAmount(amount, level)
        );
    }
}
