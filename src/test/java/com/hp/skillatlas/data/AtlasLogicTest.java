/*
 * Walks one player through the default atlas and checks that AtlasLogic.check, AtlasLogic.state
 * and AtlasLogic.visible agree at each step as points, levels, experience and items change. The
 * PlayerProgress field is changed in place, so each assertion depends on every set call above it,
 * and the steps cannot be reordered. Both helpers pass the same item predicate and experience to
 * check and state, so each pair of assertions compares the detailed reason with the coarser state
 * for the same situation.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AtlasLogicTest {
    // The default atlas: vitality (1, 2 combat points), antidote (hidden, needs vitality 2, 100 experience),
    // provisions (needs prospector, 2 gathering points and 4 iron ingots).
    private final AtlasDefinition def = DefaultAtlas.create();
    private final PlayerProgress p = new PlayerProgress();

    private AtlasLogic.Check check(String id, boolean items, long experience) {
        // The item predicate passes when items is true or its argument is empty, so items=false
        // fails only nodes that ask for items.
        return AtlasLogic.check(def, def.nodes.get(id), p, c -> items || c.isEmpty(), experience);
    }

    private AtlasLogic.State state(String id, boolean items, long experience) {
        return AtlasLogic.state(def, def.nodes.get(id), p, c -> items || c.isEmpty(), experience);
    }

    @Test
    void checkStateAndVisibility() {
        assertEquals(AtlasLogic.Check.MISSING, check("nope", true, 0));
        // Experience does not stand in for points: 1000 experience still gives NO_POINTS while
        // combat points are missing.
        assertEquals(AtlasLogic.Check.NO_POINTS, check("vitality", true, 1000));
        assertEquals(AtlasLogic.State.UNAFFORDABLE, state("vitality", true, 1000));
        p.setPoints("combat", 2);
        assertEquals(AtlasLogic.Check.OK, check("vitality", true, 0));
        assertEquals(AtlasLogic.State.AVAILABLE, state("vitality", true, 0));

        SkillNode antidote = def.nodes.get("antidote");
        assertEquals(AtlasLogic.Check.LOCKED, check("antidote", true, 1000));
        assertEquals(AtlasLogic.State.LOCKED, state("antidote", true, 1000));
        assertFalse(AtlasLogic.visible(def, antidote, p));
        // Level 1 of 2 leaves vitality upgradable, but antidote stays locked because it needs
        // level 2.
        p.setLevel("vitality", 1);
        assertEquals(AtlasLogic.Check.OK, check("vitality", true, 0));
        assertEquals(AtlasLogic.State.UPGRADABLE, state("vitality", true, 0));
        assertEquals(AtlasLogic.Check.LOCKED, check("antidote", true, 1000));
        p.setLevel("vitality", 2);
        assertEquals(AtlasLogic.Check.MAXED, check("vitality", true, 0));
        assertEquals(AtlasLogic.State.MAXED, state("vitality", true, 0));
        assertTrue(AtlasLogic.visible(def, antidote, p));
        // The 100-experience threshold is inclusive: 99 fails and 100 passes.
        assertEquals(AtlasLogic.Check.NO_EXPERIENCE, check("antidote", true, 99));
        assertEquals(AtlasLogic.Check.OK, check("antidote", true, 100));

        p.setLevel("prospector", 1);
        p.setPoints("gathering", 2);
        // With the prerequisite and points met, withholding items gives NO_ITEMS, which state
        // folds into UNAFFORDABLE.
        assertEquals(AtlasLogic.Check.NO_ITEMS, check("provisions", false, 0));
        assertEquals(AtlasLogic.State.UNAFFORDABLE, state("provisions", false, 0));
        assertEquals(AtlasLogic.Check.OK, check("provisions", true, 0));
        // Level 2 costs 3 points.
        assertEquals(AtlasLogic.State.LEARNED, state("prospector", true, 0));

        // A hidden node is shown once learned, even with its prerequisites gone.
        p.setLevel("vitality", 0);
        assertFalse(AtlasLogic.visible(def, antidote, p));
        p.setLevel("antidote", 1);
        assertTrue(AtlasLogic.visible(def, antidote, p));
    }
}
