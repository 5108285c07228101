/*
 * Defines the mod's custom entity attributes, attaches them to one entity type, and offers helpers
 * to read and apply their values. register queues every attribute on a DeferredRegister and hooks
 * onAttributes to the mod event bus. Forge then creates the attributes during registry setup and
 * fires the modification event, where each one is added to EntityType.f_20532_. value reads an
 * entity's current value, percent tells whether an id is shown as a percentage, and roll turns a
 * fractional value into a whole count.
 */
package com.hp.skillatlas;

import java.util.Set;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SkillAttributes {

    /**
     * The suppliers below run only when the registry fills. Calling get() on a RegistryObject
     * before then fails.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, SkillAtlas.MOD_ID);

    /**
     * Each attribute is a RangedAttribute with default 0 and a translation key that matches its
     * registry path, built with m_22084_(true). Four of them allow values down to -100: this one,
     * experience gain, mining speed and mining experience. All others have a floor of 0.
     */
    public static final RegistryObject<Attribute> HEALING_EFFICIENCY = ATTRIBUTES.register("healing_efficiency",
            () -> new RangedAttribute("attribute.name.skill_atlas.healing_efficiency", 0.0D, -100.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> EXPERIENCE_GAIN = ATTRIBUTES.register("experience_gain",
            () -> new RangedAttribute("attribute.name.skill_atlas.experience_gain", 0.0D, -100.0D, 10000.0D).m_22084_(true));

    /**
     * LOOTING and FORTUNE are capped at 100 and are absent from PERCENT, so their values are not
     * shown as percentages.
     */
    public static final RegistryObject<Attribute> LOOTING = ATTRIBUTES.register("looting",
            () -> new RangedAttribute("attribute.name.skill_atlas.looting", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> FORTUNE = ATTRIBUTES.register("fortune",
            () -> new RangedAttribute("attribute.name.skill_atlas.fortune", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> MINING_SPEED = ATTRIBUTES.register("mining_speed",
            () -> new RangedAttribute("attribute.name.skill_atlas.mining_speed", 0.0D, -100.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> STONE_MINERAL_CHANCE = ATTRIBUTES.register("stone_mineral_chance",
            () -> new RangedAttribute("attribute.name.skill_atlas.stone_mineral_chance", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> MINING_EXPERIENCE = ATTRIBUTES.register("mining_experience",
            () -> new RangedAttribute("attribute.name.skill_atlas.mining_experience", 0.0D, -100.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> HARVEST_EXPERIENCE = ATTRIBUTES.register("harvest_experience",
            () -> new RangedAttribute("attribute.name.skill_atlas.harvest_experience", 0.0D, 0.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> FISHING_LURE = ATTRIBUTES.register("fishing_lure",
            () -> new RangedAttribute("attribute.name.skill_atlas.fishing_lure", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> FISHING_LUCK = ATTRIBUTES.register("fishing_luck",
            () -> new RangedAttribute("attribute.name.skill_atlas.fishing_luck", 0.0D, 0.0D, 100.0D).m_22084_(true));

    /**
     * The field name differs from the registry path enchanting_cap. PERCENT and any string lookup
     * must use skill_atlas:enchanting_cap.
     */
    public static final RegistryObject<Attribute> ENCHANTING_LEVEL_CHANCE = ATTRIBUTES.register("enchanting_cap",
            () -> new RangedAttribute("attribute.name.skill_atlas.enchanting_cap", 0.0D, 0.0D, 100.0D).m_22084_(true));

    /**
     * Capped at 16, unlike its 100 or 10000 neighbours, and not listed in PERCENT.
     */
    public static final RegistryObject<Attribute> JUMP_HEIGHT = ATTRIBUTES.register("jump_height",
            () -> new RangedAttribute("attribute.name.skill_atlas.jump_height", 0.0D, 0.0D, 16.0D).m_22084_(true));

    public static final RegistryObject<Attribute> FALL_DAMAGE_REDUCTION = ATTRIBUTES.register("fall_damage_reduction",
            () -> new RangedAttribute("attribute.name.skill_atlas.fall_damage_reduction", 0.0D, 0.0D, 100.0D).m_22084_(true));

    /**
     * SMELTING_SPEED, FUEL_EFFICIENCY and SMELTING_EXPERIENCE allow values up to 10000 and are all
     * listed in PERCENT.
     */
    public static final RegistryObject<Attribute> SMELTING_SPEED = ATTRIBUTES.register("smelting_speed",
            () -> new RangedAttribute("attribute.name.skill_atlas.smelting_speed", 0.0D, 0.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> RAW_ORE_DOUBLE_CHANCE = ATTRIBUTES.register("raw_ore_double_chance",
            () -> new RangedAttribute("attribute.name.skill_atlas.raw_ore_double_chance", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> FUEL_EFFICIENCY = ATTRIBUTES.register("fuel_efficiency",
            () -> new RangedAttribute("attribute.name.skill_atlas.fuel_efficiency", 0.0D, 0.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> SMELTING_EXPERIENCE = ATTRIBUTES.register("smelting_experience",
            () -> new RangedAttribute("attribute.name.skill_atlas.smelting_experience", 0.0D, 0.0D, 10000.0D).m_22084_(true));

    public static final RegistryObject<Attribute> LAPIS_SAVING = ATTRIBUTES.register("lapis_saving",
            () -> new RangedAttribute("attribute.name.skill_atlas.lapis_saving", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> ENCHANTING_REFUND = ATTRIBUTES.register("enchanting_refund",
            () -> new RangedAttribute("attribute.name.skill_atlas.enchanting_refund", 0.0D, 0.0D, 100.0D).m_22084_(true));

    public static final RegistryObject<Attribute> BOOK_COPY = ATTRIBUTES.register("book_copy",
            () -> new RangedAttribute("attribute.name.skill_atlas.book_copy", 0.0D, 0.0D, 100.0D).m_22084_(true));

    /**
     * The 0–1 range means the total value is clamped to at most 1 however many modifiers stack. It
     * is not in PERCENT.
     */
    public static final RegistryObject<Attribute> ENCHANTING_INSIGHT = ATTRIBUTES.register("enchanting_insight",
            () -> new RangedAttribute("attribute.name.skill_atlas.enchanting_insight", 0.0D, 0.0D, 1.0D).m_22084_(true));

    public static final RegistryObject<Attribute> ELYTRA_SPEED = ATTRIBUTES.register("elytra_speed",
            () -> new RangedAttribute("attribute.name.skill_atlas.elytra_speed", 0.0D, 0.0D, 10000.0D).m_22084_(true));

    /**
     * Same 0–1 range as ENCHANTING_INSIGHT, and also not shown as a percentage.
     */
    public static final RegistryObject<Attribute> CROP_REPLANTING = ATTRIBUTES.register("crop_replanting",
            () -> new RangedAttribute("attribute.name.skill_atlas.crop_replanting", 0.0D, 0.0D, 1.0D).m_22084_(true));

    public static final RegistryObject<Attribute> HARVEST_YIELD = ATTRIBUTES.register("harvest_yield",
            () -> new RangedAttribute("attribute.name.skill_atlas.harvest_yield", 0.0D, 0.0D, 10000.0D).m_22084_(true));

    // Attribute ids whose values are shown as percentages.
    private static final Set<String> PERCENT = Set.of(
            "skill_atlas:healing_efficiency", "skill_atlas:experience_gain",
            "skill_atlas:mining_speed", "skill_atlas:stone_mineral_chance", "skill_atlas:mining_experience",
            "skill_atlas:enchanting_cap", "skill_atlas:fall_damage_reduction",
            "skill_atlas:smelting_speed", "skill_atlas:raw_ore_double_chance", "skill_atlas:fuel_efficiency",
            "skill_atlas:smelting_experience", "skill_atlas:lapis_saving", "skill_atlas:enchanting_refund",
            "skill_atlas:book_copy", "skill_atlas:elytra_speed", "skill_atlas:harvest_yield");

    private SkillAttributes() {
    }

    /**
     * Needs the mod event bus, because both DeferredRegister registration and
     * EntityAttributeModificationEvent run there. Without this call, every RegistryObject stays
     * empty and the get() calls in onAttributes fail.
     */
    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
        bus.addListener(SkillAttributes::onAttributes);
    }

    /**
     * Runs after registries are filled, so get() is valid here. A new attribute also needs a line
     * in this list. Otherwise entities of this type have no instance of it, and value() reports 0.
     */
    private static void onAttributes(EntityAttributeModificationEvent event) {
        event.add(EntityType.f_20532_, HEALING_EFFICIENCY.get());
        event.add(EntityType.f_20532_, EXPERIENCE_GAIN.get());
        event.add(EntityType.f_20532_, LOOTING.get());
        event.add(EntityType.f_20532_, FORTUNE.get());
        event.add(EntityType.f_20532_, MINING_SPEED.get());
        event.add(EntityType.f_20532_, STONE_MINERAL_CHANCE.get());
        event.add(EntityType.f_20532_, MINING_EXPERIENCE.get());
        event.add(EntityType.f_20532_, HARVEST_EXPERIENCE.get());
        event.add(EntityType.f_20532_, FISHING_LURE.get());
        event.add(EntityType.f_20532_, FISHING_LUCK.get());
        event.add(EntityType.f_20532_, ENCHANTING_LEVEL_CHANCE.get());
        event.add(EntityType.f_20532_, JUMP_HEIGHT.get());
        event.add(EntityType.f_20532_, FALL_DAMAGE_REDUCTION.get());
        event.add(EntityType.f_20532_, SMELTING_SPEED.get());
        event.add(EntityType.f_20532_, RAW_ORE_DOUBLE_CHANCE.get());
        event.add(EntityType.f_20532_, FUEL_EFFICIENCY.get());
        event.add(EntityType.f_20532_, SMELTING_EXPERIENCE.get());
        event.add(EntityType.f_20532_, LAPIS_SAVING.get());
        event.add(EntityType.f_20532_, ENCHANTING_REFUND.get());
        event.add(EntityType.f_20532_, BOOK_COPY.get());
        event.add(EntityType.f_20532_, ENCHANTING_INSIGHT.get());
        event.add(EntityType.f_20532_, ELYTRA_SPEED.get());
        event.add(EntityType.f_20532_, CROP_REPLANTING.get());
        event.add(EntityType.f_20532_, HARVEST_YIELD.get());
    }

    /**
     * Expects the full namespaced string. For example, skill_atlas:mining_speed gives true, but
     * plain mining_speed or skill_atlas:looting gives false.
     */
    public static boolean percent(String id) {
        return PERCENT.contains(id);
    }

    /**
     * Returns 0 when the entity has no instance of the attribute, such as an entity type not
     * handled in onAttributes. Otherwise it returns the instance's m_22135_ result.
     */
    public static double value(LivingEntity entity, RegistryObject<Attribute> attribute) {
        AttributeInstance instance = entity.m_21051_(attribute.get());
        return instance == null ? 0.0D : instance.m_22135_();
    }

    // Whole part always counts; the fractional part is the chance of one more.
    public static int roll(double value, RandomSource random) {
        // Example: value 2.3 gives whole 2, and a draw below 0.3 raises it to 3. Value -0.5 floors
        // to -1, and a draw below 0.5 raises it to 0. Math.floor is used instead of an int cast,
        // which would turn -0.5 into 0.
        int whole = (int) Math.floor(value);
        if (random.m_188500_() < value - whole) {
            whole++;
        }
        return whole;
    }
}
