// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

// Collects the attributes added per entity type.
public class EntityAttributeModificationEvent extends Event {
    public final Map<EntityType<?>, List<Attribute>> added = new LinkedHashMap<>();

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        added.computeIfAbsent(type, k -> new ArrayList<>()).add(attribute);
    }
}
