// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

// hostile: its mobs are monsters; experience: what killing one drops; attributes: those its entities have besides
// the ones every living entity has.
public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player", false, 0);
    // Not named by the mod: a hostile mob and a peaceful one.
    public static final EntityType<Monster> ZOMBIE = register("zombie", true, 5);
    public static final EntityType<LivingEntity> COW = register("cow", false, 1);
    public final Set<TagKey<EntityType<?>>> tags = new HashSet<>();
    public final List<Attribute> attributes = new ArrayList<>();
    public final boolean hostile;
    public final int experience;

    private EntityType(boolean hostile, int experience) {
        this.hostile = hostile;
        this.experience = experience;
    }

    private static <T extends Entity> EntityType<T> register(String name, boolean hostile, int experience) {
        return ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), new EntityType<>(hostile, experience));
    }

    // A new mob of the type.
    public LivingEntity create() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return hostile ? new Monster(this, UUID.randomUUID(), id.m_135815_()) : new LivingEntity(this, UUID.randomUUID(), id.m_135815_());
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }

    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Component.m_237115_(id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_());
    }
}
