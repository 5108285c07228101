/*
 * Applies the rewards of each player's unlocked node levels. refresh removes every attribute
 * modifier named skill_atlas and adds one back for each ATTRIBUTE reward at each node's current
 * level. It also rebuilds the player's Active entry in the shared ACTIVE map, which holds periodic
 * EFFECT rewards and IMMUNITY effects. tick and immune read only that map, so both reflect the
 * last refresh. Command rewards go through runCommands instead. forget drops one player's entry,
 * and clear resets the map and the once-only warning set.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.Reward;
import com.hp.skillatlas.data.RewardType;
import com.hp.skillatlas.data.SkillLevel;
import com.hp.skillatlas.data.SkillNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Reward logic: attribute rewards as modifiers with ids derived from node and
 * reward index (all replaced on every refresh, so rewards never stack),
 * effect immunities, and periodic effects re-applied on their interval.
 * Command rewards are run separately.
 */
public final class RewardManager {

    /** Name of all attribute modifiers written by this class. */
    public static final String MODIFIER = "skill_atlas";

    /**
     * phase offsets the firing tick for each node and reward, so rewards with the same interval
     * need not fire on the same tick.
     */
    private record Periodic(MobEffect effect, int amplifier, int duration, int interval, int phase,
            boolean particles, boolean icon) {
    }

    private static final class Active {

        final List<Periodic> periodic = new ArrayList<>();
        final Set<MobEffect> immune = new HashSet<>();
    }

    /**
     * Keyed by player UUID. Only players with at least one periodic or immunity reward have an
     * entry.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();
    /**
     * Holds kind:id pairs already reported, so each unknown reference is logged once until clear.
     */
    private static final Set<String> WARNED = new HashSet<>();

    private RewardManager() {
    }

    /** Rewrites the player's modifiers and active reward set from their node levels. */
    public static void refresh(ServerPlayer player) {
        AtlasDefinition definition = AtlasServer.definition();
        PlayerProgress progress = AtlasServer.progress(player);

        // wipe all our modifiers, also on attributes that are no longer configured
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES) {
            AttributeInstance instance = player.m_21204_().m_22146_(attribute);
            if (instance == null) {
                continue;
            }
            for (AttributeModifier modifier : instance.m_22122_()) {
                if (MODIFIER.equals(modifier.m_22214_())) {
                    instance.m_22130_(modifier);
                }
            }
        }

        Active active = new Active();
        for (Map.Entry<String, Integer> entry : progress.levels().entrySet()) {
            SkillNode node = definition.nodes.get(entry.getKey());
            // Nodes missing from the definition, and stored levels of zero or less, grant nothing.
            if (node == null || entry.getValue() <= 0) {
                continue;
            }
            // The stored level is clamped to maxLevel and turned into a zero-based index: level 5
            // on a node with 3 levels reads levels.get(2). Only that level's rewards apply, not
            // those of lower levels.
            SkillLevel level = node.levels.get(Math.min(entry.getValue(), node.maxLevel()) - 1);
            for (int i = 0; i < level.rewards.size(); i++) {
                Reward reward = level.rewards.get(i);
                if (reward.type == RewardType.ATTRIBUTE) {
                    Attribute attribute = ForgeRegistries.ATTRIBUTES
                            .getValue(new ResourceLocation(reward.target));
                    AttributeInstance instance = attribute == null ? null
                            : player.m_21204_().m_22146_(attribute);
                    if (instance == null) {
                        warn("attribute", reward.target);
                        continue;
                    }
                    // The id comes from the node id and reward index, for example "speed#0", so it
                    // stays the same across refreshes. Removing that id first clears any modifier
                    // already holding it before the add.
                    UUID id = UUID.nameUUIDFromBytes((node.id + "#" + i)
                            .getBytes(StandardCharsets.UTF_8));
                    instance.m_22120_(id);
                    instance.m_22125_(new AttributeModifier(id, MODIFIER,
                            reward.amount, operation(reward)));
                } else if (reward.type == RewardType.EFFECT || reward.type == RewardType.IMMUNITY) {
                    MobEffect effect = ForgeRegistries.MOB_EFFECTS
                            .getValue(new ResourceLocation(reward.target));
                    if (effect == null) {
                        warn("effect", reward.target);
                    } else if (reward.type == RewardType.EFFECT) {
                        // floorMod is never negative. For example, a hashCode of -7 with interval
                        // 20 gives phase 13, so tick fires at tick counts 7, 27, 47 and so on. The
                        // key here is node.id + i with no '#'.
                        int phase = Math.floorMod((node.id + i).hashCode(), reward.interval);
                        active.periodic.add(new Periodic(effect, reward.amplifier, reward.duration,
                                reward.interval, phase, reward.particles, reward.icon));
                    } else {
                        active.immune.add(effect);
                    }
                }
            }
        }

        // The modifier rewrite above can change what m_21233_ returns, so m_21223_ is lowered to
        // it when it now exceeds it.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
        // Effects already present are removed once, when the immunity is granted. Blocking them
        // later depends on callers of immune.
        for (MobEffect effect : active.immune) {
            if (player.m_21023_(effect)) {
                player.m_21195_(effect);
            }
        }
        // The entry is replaced as a whole, so rewards dropped since the last refresh stop ticking
        // and stop protecting.
        if (active.periodic.isEmpty() && active.immune.isEmpty()) {
            ACTIVE.remove(player.m_20148_());
        } else {
            ACTIVE.put(player.m_20148_(), active);
        }
    }

    /** Re-applies periodic effects whose interval, shifted by their phase, falls on this tick. */
    public static void tick(ServerPlayer player) {
        Active active = ACTIVE.get(player.m_20148_());
        // No entry means nothing periodic to apply, and nothing is applied while m_21224_ is true.
        if (active == null || player.m_21224_()) {
            return;
        }
        for (Periodic periodic : active.periodic) {
            // Example: with interval 100 and phase 30, the effect is applied at f_19797_ values
            // 70, 170, 270 and so on.
            if ((player.f_19797_ + periodic.phase) % periodic.interval == 0) {
                player.m_7292_(new MobEffectInstance(periodic.effect, periodic.duration,
                        periodic.amplifier, true, periodic.particles, periodic.icon));
            }
        }
    }

    /** Whether an immunity reward protects the player from the effect. */
    public static boolean immune(ServerPlayer player, MobEffect effect) {
        Active active = ACTIVE.get(player.m_20148_());
        return active != null && active.immune.contains(effect);
    }

    /**
     * Runs the level's command rewards with permission level 2 and suppressed
     * output. A failing command is caught, logged and skipped.
     */
    public static void runCommands(ServerPlayer player, SkillLevel level) {
        for (Reward reward : level.rewards) {
            if (reward.type == RewardType.COMMAND) {
                try {
                    // The reward target is passed unchanged as command text. Only RuntimeException
                    // is caught, so one failing command does not stop the later ones in the same
                    // level.
                    player.f_8924_.m_129892_().m_230957_(
                            player.m_20203_().m_81325_(2)
                                    .m_81324_(), reward.target);
                } catch (RuntimeException e) {
                    SkillAtlas.LOGGER.warn("Skill reward command failed for {}: {} ({})",
                            player.m_36316_().getName(), reward.target, e.toString());
                }
            }
        }
    }

    /**
     * Dropping the entry stops ticks and immunity for that UUID until the next refresh. Attribute
     * modifiers on the player are not touched.
     */
    public static void forget(UUID player) {
        ACTIVE.remove(player);
    }

    public static void clear() {
        // Also empties WARNED, so unknown references are reported again afterwards.
        ACTIVE.clear();
        WARNED.clear();
    }

    private static AttributeModifier.Operation operation(Reward reward) {
        // Maps each reward operation one-to-one onto a modifier operation. The switch covers every
        // constant, so no default case is needed.
        return switch (reward.operation) {
            case ADD -> AttributeModifier.Operation.ADDITION;
            case MULTIPLY_BASE -> AttributeModifier.Operation.MULTIPLY_BASE;
            case MULTIPLY_TOTAL -> AttributeModifier.Operation.MULTIPLY_TOTAL;
        };
    }

    private static void warn(String kind, String id) {
        // Set.add returns false for a key already present, which gives one warning per kind and
        // id.
        if (WARNED.add(kind + ":" + id)) {
            SkillAtlas.LOGGER.warn("Skill atlas references unknown {} {}, reward skipped", kind, id);
        }
    }

}
