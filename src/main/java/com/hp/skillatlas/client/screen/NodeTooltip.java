/*
 * Assembles a list of chat components describing one skill node, reading the client-side atlas
 * definition and player progress held in ClientAtlas. Both public entry points delegate to build.
 * It appends a name line, a state line, the description and the current level's rewards. For a
 * node not yet at max level it adds the next level's rewards, cost and required items.
 * Prerequisites and interaction hints are added only when hints is true, and
 * ClientAtlas.definition and progress are read directly on every call.
 */
package com.hp.skillatlas.client.screen;

import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasLogic;
import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.Prerequisite;
import com.hp.skillatlas.data.Reward;
import com.hp.skillatlas.data.SkillLevel;
import com.hp.skillatlas.data.SkillNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds the detailed tooltip lines for a skill node. */
public final class NodeTooltip {

    /**
     * Style values: HEADER for section headings and MUTED for secondary text, while OK and BAD
     * mark whether something the player has meets a requirement.
     */
    private static final int HEADER = 0xECC873, MUTED = 0x8A93A8, OK = 0x8EDB7A, BAD = 0xE0685A;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private NodeTooltip() {}

    /** Tooltip lines including prerequisites and interaction hints. */
    public static List<Component> lines(SkillNode n) {
        return build(n, true);
    }

    /** Same lines without prerequisites and interaction hints. */
    public static List<Component> details(SkillNode n) {
        return build(n, false);
    }

    private static List<Component> build(SkillNode n, boolean hints) {
        AtlasDefinition d = ClientAtlas.definition;
        PlayerProgress p = ClientAtlas.progress;
        List<Component> out = new ArrayList<>();
        out.add(Names.node(n));
        AtlasLogic.State state = AtlasLogic.state(d, n, p, ClientAtlas::hasItems, ClientAtlas.experiencePoints());
        // The stored level is clamped to maxLevel so the indexing into n.levels below stays in
        // range; for example, stored 5 with maxLevel 3 gives 3, which also skips the next-level
        // section.
        int level = Math.min(p.level(n.id), n.maxLevel());
        // The mask keeps only the low 24 bits of the state color, dropping any top byte.
        int stateColor = Names.stateColor(state) & 0xFFFFFF;
        MutableComponent stateLine = Names.state(state).m_130938_(s -> s.m_178520_(stateColor));
        // The level counter appears only for multi-level nodes or once something is learned, so an
        // unlearned single-level node shows its state alone.
        if (n.maxLevel() > 1 || level > 0) {
            stateLine = stateLine.m_7220_(Component.m_237113_("  "))
                    .m_7220_(Component.m_237110_("skill_atlas.ui.level", level, n.maxLevel())
                            .m_130938_(s -> s.m_178520_(MUTED)));
        }
        out.add(stateLine);
        List<Component> desc = Names.tooltipLines(n.tooltip);
        // An empty component acts as a spacer line before the description.
        if (!desc.isEmpty()) { out.add(Component.m_237119_()); out.addAll(desc); }
        // Edit mode passes extra detail into reward lines and appends item NBT below.
        boolean details = ClientAtlas.editMode;
        // Rewards of the current level; the next level's rewards are listed
        // separately together with its cost and required items.
        if (level > 0) {
            // levels is zero-based while level counts learned levels, so level 1 reads index 0.
            SkillLevel cur = n.levels.get(level - 1);
            if (!cur.rewards.isEmpty()) {
                out.add(Component.m_237119_());
                out.add(Component.m_237115_("skill_atlas.ui.current_rewards").m_130938_(s -> s.m_178520_(HEADER)));
                for (Reward r : cur.rewards) out.add(Component.m_237113_(" • ").m_7220_(Names.reward(r, details)));
            }
        }
        // The next level sits at index level; with level 2 and maxLevel 3, this reads
        // levels.get(2).
        if (level < n.maxLevel()) {
            SkillLevel next = n.levels.get(level);
            out.add(Component.m_237119_());
            String pool = d.poolOf(n);
            boolean experience = d.usesExperience(n, next);
            // The cost is checked against either experience points or the node's pool points; a
            // cost of 5 with 3 points picks BAD.
            long have = experience ? ClientAtlas.experiencePoints() : p.points(pool);
            int costColor = have >= next.cost ? OK : BAD;
            Component cost = (experience
                    ? Component.m_237110_("skill_atlas.ui.experience_cost", next.cost)
                    : Component.m_237110_("skill_atlas.ui.point_cost", next.cost, Names.pool(pool)))
                    .m_130938_(s -> s.m_178520_(costColor));
            // The first purchase and later upgrades get different headings.
            String headKey = level == 0 ? "skill_atlas.ui.learn_rewards" : "skill_atlas.ui.next_rewards";
            out.add(Component.m_237115_(headKey).m_130938_(s -> s.m_178520_(HEADER)));
            if (next.rewards.isEmpty()) out.add(Component.m_237113_(" • ").m_7220_(
                    Component.m_237115_("skill_atlas.ui.no_rewards").m_130938_(s -> s.m_178520_(MUTED))));
            for (Reward r : next.rewards) out.add(Component.m_237113_(" • ").m_7220_(Names.reward(r, details)));
            out.add(Component.m_237119_());
            out.add(Component.m_237115_("skill_atlas.ui.costs").m_130938_(s -> s.m_178520_(HEADER)));
            out.add(Component.m_237113_(" • ").m_7220_(cost));
            if (!next.items.isEmpty()) {
                out.add(Component.m_237115_("skill_atlas.ui.extra_items").m_130938_(s -> s.m_178520_(HEADER)));
                // owned runs parallel to next.items, so row i compares owned[i] with that item's
                // count.
                int[] owned = ClientAtlas.ownedItems(next.items);
                for (int i = 0; i < next.items.size(); i++) {
                    ItemCost c = next.items.get(i);
                    int itemColor = owned[i] >= c.count ? OK : BAD;
                    MutableComponent row = Component.m_237113_(" • ").m_7220_(Component.m_237110_(
                            "skill_atlas.ui.item_cost", Names.item(c), owned[i], c.count)
                            .m_130938_(s -> s.m_178520_(itemColor)));
                    // The NBT suffix appears only in edit mode and only for items that carry NBT.
                    if (details && !c.nbt.isEmpty()) row = row.m_7220_(Component.m_237113_(" " + c.nbt)
                            .m_130938_(s -> s.m_178520_(MUTED)));
                    out.add(row);
                }
            }
        }
        // Only prerequisites naming nodes present in the current definition are listed.
        List<Prerequisite> pres = prerequisites(n);
        // The list needs hints on, and then shows only before the first level unless edit mode is
        // active.
        if (!pres.isEmpty() && hints && (level == 0 || details)) {
            out.add(Component.m_237119_());
            // The heading reflects whether every prerequisite or any one of them must be met.
            String key = n.requireAll ? "skill_atlas.ui.requires_all" : "skill_atlas.ui.requires_any";
            out.add(Component.m_237115_(key).m_130938_(s -> s.m_178520_(HEADER)));
            for (Prerequisite pre : pres) out.add(prerequisite(pre));
        }
        // The edit hint takes precedence, and the learn hint shows only for AVAILABLE or
        // UPGRADABLE nodes.
        if (hints) {
            if (ClientAtlas.editMode) {
                out.add(Component.m_237119_());
                out.add(Component.m_237115_("skill_atlas.ui.hint_edit_node").m_130938_(s -> s.m_178520_(MUTED)));
            } else if (state == AtlasLogic.State.AVAILABLE || state == AtlasLogic.State.UPGRADABLE) {
                out.add(Component.m_237119_());
                out.add(Component.m_237115_("skill_atlas.ui.hint_learn").m_130938_(s -> s.m_178520_(MUTED)));
            }
        }
        return out;
    }

    public static List<Prerequisite> prerequisites(SkillNode n) {
        // Filters against the live definition on each call; Stream.toList returns an unmodifiable
        // list.
        return n.prerequisites.stream()
                .filter(p -> ClientAtlas.definition.nodes.containsKey(p.node)).toList();
    }

    public static MutableComponent prerequisite(Prerequisite pre) {
        // Whether the prerequisite is met, judged against client progress, picks both the mark and
        // its style.
        boolean met = pre.met(ClientAtlas.progress);
        MutableComponent line = Component.m_237113_(met ? " ✔ " : " ✘ ")
                .m_130938_(s -> s.m_178520_(met ? OK : BAD)).m_7220_(Names.nodeById(pre.node));
        // Only level-gated prerequisites add the required level next to the player's current level
        // in that node.
        if (pre.level > 0) line.m_7220_(Component.m_237110_("skill_atlas.ui.prerequisite_level",
                pre.level, ClientAtlas.progress.level(pre.node)));
        return line;
    }
}
