package com.hp.skillatlas.data;

import java.util.List;
import java.util.function.Predicate;

/**
 * Whether a player can learn a node's next level, and how the node shows. The server and the
 * client both decide with these, so a button the client enables is one the server accepts.
 */
public final class AtlasLogic {

    /** Why a node can or can't be learned; shown as skill_atlas.learn.&lt;name lower case&gt;. */
    public enum Check { OK, MISSING, MAXED, LOCKED, NO_POINTS, NO_EXPERIENCE, NO_ITEMS }

    public enum State { LOCKED, UNAFFORDABLE, AVAILABLE, LEARNED, UPGRADABLE, MAXED }

    private AtlasLogic() {
    }

    /** Prerequisites gate the first level only; later levels need just their price. */
    public static Check check(AtlasDefinition def, SkillNode node, PlayerProgress progress,
            Predicate<List<ItemCost>> hasItems, long experience) {
        if (node == null) return Check.MISSING;
        int level = progress.level(node.id);
        if (level >= node.maxLevel()) return Check.MAXED;
        if (level == 0 && !prerequisitesMet(def, node, progress)) return Check.LOCKED;
        SkillLevel next = node.levels.get(level);
        if (def.usesExperience(node, next)) {
            if (experience < next.cost) return Check.NO_EXPERIENCE;
        } else if (progress.points(def.poolOf(node)) < next.cost) {
            return Check.NO_POINTS;
        }
        return hasItems.test(next.items) ? Check.OK : Check.NO_ITEMS;
    }

    public static State state(AtlasDefinition def, SkillNode node, PlayerProgress progress,
            Predicate<List<ItemCost>> hasItems, long experience) {
        boolean learned = node != null && progress.level(node.id) > 0;
        return switch (check(def, node, progress, hasItems, experience)) {
            case OK -> learned ? State.UPGRADABLE : State.AVAILABLE;
            case MAXED -> State.MAXED;
            case MISSING, LOCKED -> State.LOCKED;
            case NO_POINTS, NO_EXPERIENCE, NO_ITEMS -> learned ? State.LEARNED : State.UNAFFORDABLE;
        };
    }

    /** A hidden node shows once it is learned or its prerequisites are met. */
    public static boolean visible(AtlasDefinition def, SkillNode node, PlayerProgress progress) {
        return !node.hidden || progress.level(node.id) > 0 || prerequisitesMet(def, node, progress);
    }

    // By the node's requireAll rule; no prerequisites count as met, one naming a missing node never does.
    private static boolean prerequisitesMet(AtlasDefinition def, SkillNode node, PlayerProgress progress) {
        if (node.prerequisites.isEmpty()) return true;
        for (Prerequisite p : node.prerequisites) {
            boolean met = def.nodes.containsKey(p.node) && p.met(progress);
            if (met != node.requireAll) return met;
        }
        return node.requireAll;
    }
}
