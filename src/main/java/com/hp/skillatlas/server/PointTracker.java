/*
 * Turns gameplay events into progress on configured point pools. rebuild compiles each pool's
 * target strings into a Compiled matcher and files it under the pool's RuleType in the shared
 * static RULES map. Each event method looks up its own bucket, filters the player through counts,
 * and calls progress for every rule whose targets match. progress builds up a per-pool counter in
 * the player's PlayerProgress, turns whole multiples of the pool's counter target into points,
 * respects the pool limit, then marks the saved data dirty and the player for sync. Until rebuild
 * has run, every bucket is empty and each event does nothing.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.AtlasConfig;
import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.RuleType;
import com.hp.skillatlas.data.Texts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Event-driven point-pool tracking. Pools are bucketed by {@link RuleType};
 * matching targets (ids or tags, empty list = any) progress every matching
 * pool.
 */
public final class PointTracker {

    /** Target matcher pre-split into ids and tags. */
    private record Compiled(PointPool pool, Set<ResourceLocation> ids, List<ResourceLocation> tags) {

        /**
         * A rule with neither ids nor tags matches anything, even a null id. Otherwise an exact id
         * match is tried first, and tags are tested only through the caller's predicate, which
         * ties the tag name to the right registry. For example, with ids={minecraft:zombie} and no
         * tags, a skeleton returns false.
         */
        boolean matches(ResourceLocation id, Predicate<ResourceLocation> tagged) {
            if (ids.isEmpty() && tags.isEmpty()) {
                return true;
            }
            if (id != null && ids.contains(id)) {
                return true;
            }
            for (ResourceLocation tag : tags) {
                if (tagged.test(tag)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shared mutable state that only rebuild fills. A rule type with no pools has no key at all,
     * and rules() turns that into an empty list.
     */
    private static final Map<RuleType, List<Compiled>> RULES = new EnumMap<>(RuleType.class);

    private PointTracker() {
    }

    /** Rebuilds the matchers from the given definition. */
    public static void rebuild(AtlasDefinition definition) {
        // Clearing first means a pool that was removed, or moved to another method, stops counting
        // under its old bucket right away.
        RULES.clear();
        for (PointPool pool : definition.pools.values()) {
            Set<ResourceLocation> ids = new HashSet<>();
            List<ResourceLocation> tags = new ArrayList<>();
            for (String target : pool.targets) {
                // A leading # marks a tag: "#minecraft:logs" is stored as tag minecraft:logs, and
                // any other string is an exact id.
                if (target.startsWith("#")) {
                    tags.add(new ResourceLocation(target.substring(1)));
                } else {
                    ids.add(new ResourceLocation(target));
                }
            }
            RULES.computeIfAbsent(pool.method, key -> new ArrayList<>())
                    .add(new Compiled(pool, ids, tags));
        }
    }

    private static List<Compiled> rules(RuleType type) {
        return RULES.getOrDefault(type, Collections.emptyList());
    }

    /**
     * FakePlayer instances never count. Other players count unless m_7500_ or m_5833_ is true, and
     * the COUNT_CREATIVE flag lets those players count as well.
     */
    private static boolean counts(ServerPlayer player) {
        if (player instanceof FakePlayer) {
            return false;
        }
        return AtlasConfig.COUNT_CREATIVE.get()
                || !(player.m_7500_() || player.m_5833_());
    }

    public static void kill(ServerPlayer player, LivingEntity victim) {
        // Checking the bucket first skips the registry lookup and debug logging when no kill pools
        // exist.
        if (rules(RuleType.KILL).isEmpty() || !counts(player)) {
            return;
        }
        EntityType<?> type = victim.m_6095_();
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        boolean hostile = victim instanceof Enemy;
        SkillAtlas.LOGGER.debug("Kill tracked: player={}, entity={}, hostile={}",
                player.m_36316_().getName(), id, hostile);
        for (Compiled rule : rules(RuleType.KILL)) {
            // hostileOnly pools skip victims that do not implement Enemy before any target
            // matching happens.
            if (rule.pool.hostileOnly() && !hostile) {
                continue;
            }
            if (rule.matches(id, tag -> type.m_204039_(TagKey.m_203882_(Registries.f_256939_, tag)))) {
                progress(player, rule.pool, 1);
            }
        }
    }

    public static void mine(ServerPlayer player, BlockState state) {
        // States for which m_60795_ is true never count, whatever the targets say.
        if (rules(RuleType.MINE).isEmpty() || state.m_60795_() || !counts(player)) {
            return;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        for (Compiled rule : rules(RuleType.MINE)) {
            if (rule.matches(id, tag -> state.m_204336_(TagKey.m_203882_(Registries.f_256747_, tag)))) {
                progress(player, rule.pool, 1);
            }
        }
    }

    public static void item(ServerPlayer player, RuleType type, ItemStack stack) {
        // The caller picks the RuleType, so this one method serves every item-based rule type. An
        // empty stack (m_41619_) counts nothing.
        if (rules(type).isEmpty() || stack.m_41619_() || !counts(player)) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        for (Compiled rule : rules(type)) {
            if (rule.matches(id, tag -> stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tag)))) {
                // Progress equals the stack size, so a stack of 16 adds 16 to the counter in a
                // single call.
                progress(player, rule.pool, stack.m_41613_());
            }
        }
    }

    public static void harvest(ServerPlayer player, BlockState state) {
        // Maturity is checked by the caller, HarvestRewards.harvest, so only the player filter
        // applies here. An empty HARVEST bucket simply loops zero times.
        if (!counts(player)) {
            return;
        }
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        for (Compiled rule : rules(RuleType.HARVEST)) {
            if (rule.matches(id, tag -> state.m_204336_(TagKey.m_203882_(Registries.f_256747_, tag)))) {
                progress(player, rule.pool, 1);
            }
        }
    }

    /** A successful catch: each fish pool gains one point if any drop matches. */
    public static void fish(ServerPlayer player, List<ItemStack> drops) {
        // A catch with no drops, or with only empty stacks, is ignored, because allMatch on an
        // empty stream is true.
        if (!counts(player) || drops.stream().allMatch(ItemStack::m_41619_)) {
            return;
        }
        for (Compiled rule : rules(RuleType.FISH)) {
            // Several matching drops still give only one point per pool, because anyMatch
            // collapses them.
            boolean matches = drops.stream().filter(stack -> !stack.m_41619_()).anyMatch(stack -> rule.matches(
                    ForgeRegistries.ITEMS.getKey(stack.m_41720_()),
                    tag -> stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tag))));
            if (matches) {
                progress(player, rule.pool, 1);
            }
        }
    }

    /**
     * An earned advancement. An empty target list matches only displayed
     * advancements; listed ids match whether displayed or not.
     */
    public static void advancement(ServerPlayer player, ResourceLocation id, boolean displayed) {
        if (rules(RuleType.ADVANCEMENT).isEmpty() || !counts(player)) {
            return;
        }
        for (Compiled rule : rules(RuleType.ADVANCEMENT)) {
            // Only ids are consulted for advancements. A rule whose targets are all tags has empty
            // ids, so it behaves like an empty target list and counts every displayed advancement.
            if (rule.ids.isEmpty()) {
                if (displayed) {
                    progress(player, rule.pool, 1);
                }
            } else if (rule.ids.contains(id)) {
                progress(player, rule.pool, 1);
            }
        }
    }

    /** Once per second of play time. */
    public static void second(ServerPlayer player) {
        // Every playtime pool gains 1 per call, with no target matching.
        if (rules(RuleType.PLAYTIME).isEmpty() || !counts(player)) {
            return;
        }
        for (Compiled rule : rules(RuleType.PLAYTIME)) {
            progress(player, rule.pool, 1);
        }
    }

    /** Distance moved in centimeters, counted towards every movement pool. */
    public static void movement(ServerPlayer player, int centimeters) {
        // Does nothing while AtlasServer.server() is null, and ignores zero or negative distances.
        if (AtlasServer.server() == null || centimeters <= 0 || rules(RuleType.MOVEMENT).isEmpty()
                || !counts(player)) {
            return;
        }
        for (Compiled rule : rules(RuleType.MOVEMENT)) {
            progress(player, rule.pool, centimeters);
        }
    }

    /** Adds progress to one pool and issues finished points in whole units. */
    private static void progress(ServerPlayer player, PointPool pool, long amount) {
        // The limit caps the lifetime awarded total, not the current points. Once the limit is
        // reached, the counter stops advancing too.
        PlayerProgress state = AtlasServer.progress(player);
        long awarded = state.awarded(pool.id);
        if (pool.limit > 0 && awarded >= pool.limit) {
            return;
        }
        // Worked example: counter 70, amount 50, target 100, points 2 gives total 120, gain 2 and
        // a stored counter of 20. With limit 5 and awarded 4, the gain is cut to 1, while the
        // leftover 20 is still kept.
        long total = state.counter(pool.id) + amount;
        long target = pool.counterTarget();
        long gain = total / target * pool.points;
        state.setCounter(pool.id, total % target);
        if (pool.limit > 0) {
            gain = Math.min(gain, pool.limit - awarded);
        }
        // Counter progress is always stored and synced, even without a point gain.
        AtlasServer.data().m_77762_();
        AtlasServer.markSync(player);
        // A zero gain ends here, after the counter change has already been marked for saving and
        // sync.
        if (gain <= 0) {
            return;
        }
        // The points balance and the awarded tally grow by the same gain, but only awarded is
        // compared against the limit.
        state.addPoints(pool.id, gain);
        state.addAwarded(pool.id, gain);
        // The message names the pool in the player's language, coloured with pool.color, and falls
        // back to pool.id through Texts.component.
        if (AtlasConfig.NOTIFY_POINTS.get()) {
            Component name = Texts.component(AtlasServer.definition().texts.display(pool.name,
                    player.getLanguage()), pool.id).m_130938_(style -> style.m_178520_(pool.color));
            player.m_5661_(Component.m_237110_("skill_atlas.message.points_gained",
                    gain, name), true);
        }
    }

}
