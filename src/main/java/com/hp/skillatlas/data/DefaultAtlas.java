/*
 * Builds an example atlas in code: three pools, two categories that each pay from the pool of the
 * same id, and five nodes with levels, prerequisites and rewards. Each helper puts its entry into
 * the definition's ordered maps as it is made, so the call order here sets draw, tab and pool
 * order.
 */
package com.hp.skillatlas.data;

/**
 * The example atlas written on first start. Its texts are bundled skill_atlas.default.* keys,
 * which migration moves into the atlas's own text table.
 */
public final class DefaultAtlas {
    private static final String KEY_PREFIX = "skill_atlas.default.";

    private DefaultAtlas() {
    }

    public static AtlasDefinition create() {
        AtlasDefinition d = new AtlasDefinition();
        // pool returns the new pool, so each line can add its first target directly.
        pool(d, "combat", 0xE0685A, RuleType.KILL, 5).targets.add("minecraft:zombie");
        pool(d, "gathering", 0x5FD6C8, RuleType.MINE, 32).targets.add("minecraft:stone");
        pool(d, "crafting", 0xE8C15A, RuleType.CRAFT, 4).targets.add("minecraft:bread");
        category(d, "combat", "minecraft:iron_ingot");
        category(d, "gathering", "minecraft:stone");

        // Levels are appended in call order, so vitality costs 1 combat point for level 1 and 2
        // for level 2, and its reward amount rises from 10 to 25.
        SkillNode vitality = node(d, "vitality", "combat", "minecraft:bread", 0, 0);
        level(vitality, 1).rewards.add(reward(RewardType.ATTRIBUTE, "skill_atlas:healing_efficiency", 10));
        level(vitality, 2).rewards.add(reward(RewardType.ATTRIBUTE, "skill_atlas:healing_efficiency", 25));
        SkillNode swiftness = node(d, "swiftness", "combat", "minecraft:book", 64, 0);
        swiftness.prerequisites.add(new Prerequisite("vitality", true));
        level(swiftness, 2).rewards.add(reward(RewardType.EFFECT, "minecraft:speed", 0));
        // Hidden until vitality reaches level 2, and paid in experience instead of points.
        SkillNode antidote = node(d, "antidote", "combat", "minecraft:book", 0, 64);
        antidote.hidden = true;
        antidote.prerequisites.add(new Prerequisite("vitality", true, 2));
        SkillLevel immune = level(antidote, 100);
        immune.experience = true;
        immune.rewards.add(reward(RewardType.IMMUNITY, "minecraft:poison", 0));

        SkillNode prospector = node(d, "prospector", "gathering", "minecraft:stone", 0, 0);
        level(prospector, 1).rewards.add(reward(RewardType.ATTRIBUTE, "skill_atlas:mining_speed", 10));
        level(prospector, 3).rewards.add(reward(RewardType.ATTRIBUTE, "skill_atlas:mining_speed", 25));
        SkillNode provisions = node(d, "provisions", "gathering", "minecraft:wheat", 64, 0);
        provisions.prerequisites.add(new Prerequisite("prospector", true));
        // The single level of provisions costs 2 gathering points plus 4 iron ingots;
        // AtlasLogic.check reports NO_ITEMS when the item test fails, even with enough points.
        SkillLevel supply = level(provisions, 2);
        supply.items.add(new ItemCost("minecraft:iron_ingot", 4, ""));
        supply.rewards.add(reward(RewardType.ATTRIBUTE, "skill_atlas:harvest_experience", 20));
        // For a command reward the target holds the command text and amount stays 0.
        supply.rewards.add(reward(RewardType.COMMAND, "give @s minecraft:bread 16", 0));
        return d;
    }

    private static PointPool pool(AtlasDefinition d, String id, int color, RuleType method, int count) {
        // Keys look like "skill_atlas.default.pool.combat.name"; they lack the "skill_atlas:"
        // prefix, so AtlasTexts.display returns them unchanged until migration replaces them.
        PointPool p = new PointPool(id, KEY_PREFIX + "pool." + id + ".name", color, 0);
        p.description = KEY_PREFIX + "pool." + id + ".description";
        p.method = method;
        p.count = count;
        d.pools.put(id, p);
        return p;
    }

    // Each category pays from the pool of the same id.
    private static void category(AtlasDefinition d, String id, String icon) {
        Category c = new Category();
        c.id = id;
        c.name = KEY_PREFIX + "category." + id + ".name";
        c.icon = Icon.item(icon);
        c.pool = id;
        d.categories.put(id, c);
    }

    private static SkillNode node(AtlasDefinition d, String id, String category, String icon, int x, int y) {
        SkillNode n = new SkillNode();
        n.id = id;
        n.name = KEY_PREFIX + "node." + id + ".name";
        n.tooltip = KEY_PREFIX + "node." + id + ".tooltip";
        n.category = category;
        n.icon = Icon.item(icon);
        n.x = x;
        n.y = y;
        d.nodes.put(id, n);
        return n;
    }

    private static SkillLevel level(SkillNode n, int cost) {
        // The first call yields level 1 at index 0, which AtlasLogic.check reads with
        // levels.get(level) when the player's level is 0.
        SkillLevel l = new SkillLevel(cost);
        n.levels.add(l);
        return l;
    }

    // amount counts for attribute rewards only.
    private static Reward reward(RewardType type, String target, double amount) {
        Reward r = new Reward();
        r.type = type;
        r.target = target;
        r.amount = amount;
        return r;
    }
}
