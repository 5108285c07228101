// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity entity;
    private final Set<TagKey<DamageType>> tags;

    @SafeVarargs
    public DamageSource(Entity entity, TagKey<DamageType>... tags) {
        this.entity = entity;
        // Tags sit on the source, not its damage type.
        this.tags = Set.of(tags);
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    public Entity m_7639_() {
        return entity;
    }
}
