package com.hp.skillatlas.data;

import java.util.Locale;

/** What a point pool counts, and which kind of target its rule names. */
public enum RuleType {
    KILL(Targets.ENTITY),
    MINE(Targets.BLOCK),
    CRAFT(Targets.ITEM),
    SMELT(Targets.ITEM),
    HARVEST(Targets.BLOCK),
    FISH(Targets.ITEM),
    ADVANCEMENT(Targets.ADVANCEMENT),
    PLAYTIME(Targets.NONE),
    MOVEMENT(Targets.NONE);

    public enum Targets {
        NONE, ENTITY, BLOCK, ITEM, ADVANCEMENT
    }

    public final String key;
    public final Targets targets;

    RuleType(Targets targets) {
        this.targets = targets;
        key = name().toLowerCase(Locale.ROOT);
    }

    /** Entity, block and item targets may be "#" tags. */
    public boolean acceptsTags() {
        return targets == Targets.ENTITY || targets == Targets.BLOCK || targets == Targets.ITEM;
    }
}
