// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Value: base plus ADDITION amounts, then plus that times each MULTIPLY_BASE amount, then times (1 + amount)
// for each MULTIPLY_TOTAL, brought into the attribute's range.
public class AttributeInstance {
    public final Attribute attribute;
    public double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.defaultValue;
    }

    public double m_22135_() {
        double added = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.ADDITION) added += m.amount;
        }
        double value = added;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_BASE) value += added * m.amount;
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0D + m.amount;
        }
        return attribute.sanitize(value);
    }

    // A copy, so modifiers can be removed while iterating it.
    public Set<AttributeModifier> m_22122_() {
        return new LinkedHashSet<>(modifiers.values());
    }

    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id)) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id, modifier);
    }

    public void m_22130_(AttributeModifier modifier) {
        modifiers.remove(modifier.id);
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }
}
