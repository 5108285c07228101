// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    // Every entity of the type made afterwards has an instance of the attribute.
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        type.attributes.add(attribute);
    }
}
