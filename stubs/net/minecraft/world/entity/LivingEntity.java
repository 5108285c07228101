// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

// Has an attribute instance for maximum health, gravity and every attribute of its type.
public class LivingEntity extends Entity {
    private float health = 20.0F;
    private AttributeMap attributes;
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType<?> type, UUID uuid, String name) {
        super(type, uuid, name);
        newAttributes();
    }

    // Fresh instances, without modifiers.
    protected void newAttributes() {
        attributes = new AttributeMap();
        for (Attribute a : List.of(Attributes.MAX_HEALTH, ForgeMod.ENTITY_GRAVITY.get())) attributes.instances.put(a, new AttributeInstance(a));
        for (Attribute a : m_6095_().attributes) attributes.instances.put(a, new AttributeInstance(a));
    }

    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    // Without an instance: the attribute's default value.
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.defaultValue : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.MAX_HEALTH);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    // MobEffectEvent.Applicable first: with DENY the effect stays off.
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == Event.Result.DENY) return false;
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    // One tick of the effects: each runs out when its duration does.
    public void tickEffects() {
        effects.values().removeIf(e -> --e.duration <= 0);
    }

    // LivingHurtEvent, then the damage is taken; at no health left, LivingDeathEvent. Gives the damage taken.
    public float hurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return 0.0F;
        m_21153_(health - event.getAmount());
        if (m_21224_()) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return event.getAmount();
    }

    // Landing after a fall: a block of damage for each block fallen beyond 3.
    public float fall(int blocks) {
        return blocks > 3 ? hurt(new DamageSource(null, DamageTypeTags.f_268549_), blocks - 3) : 0.0F;
    }

    // LivingHealEvent, then the healing. Gives the health gained.
    public float heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return 0.0F;
        float before = health;
        m_21153_(health + event.getAmount());
        return health - before;
    }

    // A jump from the ground: 0.42 upward, then LivingJumpEvent. Gives the vertical speed.
    public double jump() {
        m_20334_(m_20184_().f_82479_, 0.42D, m_20184_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
        return m_20184_().f_82480_;
    }
}
