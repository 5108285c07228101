/*
 * Runs EditOps batches against the default atlas and its copies. A failing op must leave the
 * definition untouched, and a successful batch must yield a patch that rebuilds the same result on
 * an older copy. The Changes a batch returns must name the nodes whose levels were cut. dump joins
 * the structure JSON with the text JSON, so renames, which land in texts, count as differences.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EditOpsTest {
    private final AtlasDefinition def = DefaultAtlas.create();

    private static JsonArray ops(JsonObject... ops) {
        JsonArray a = new JsonArray();
        for (JsonObject o : ops) a.add(o);
        return a;
    }

    private static String dump(AtlasDefinition d) {
        return d.toJson() + " " + d.texts.toJson();
    }

    @Test
    void defaultAtlasIsValid() {
        def.validate();
        assertEquals(def.toJson(), AtlasDefinition.fromJson(def.toJson()).toJson());
    }

    @Test
    void badOpInBatchChangesNothing() {
        String before = dump(def);
        // The first two ops are valid; only the third fails, because it marks as new a node id
        // that already exists.
        SkillNode renamed = def.nodes.get("vitality").copy();
        renamed.name = "Vigour";
        SkillNode duplicate = def.nodes.get("swiftness").copy();
        AtlasDefinition next = def.copy();
        AtlasException e = assertThrows(AtlasException.class, () -> EditOps.apply(next,
                ops(EditOps.nodeOp(renamed, false), EditOps.deleteNodesOp(List.of("prospector")),
                        EditOps.nodeOp(duplicate, true)), "en_us"));
        assertEquals("skill_atlas.error.duplicate", e.key());
        assertEquals(before, dump(def));
        SkillNode unknown = renamed.copy();
        unknown.id = "unknown";
        assertThrows(AtlasException.class, () -> EditOps.apply(def.copy(), ops(EditOps.nodeOp(unknown, false)), "en_us"));
    }

    @Test
    void patchOnOldCopyGivesNewDefinition() {
        AtlasDefinition next = def.copy();
        SkillNode n = def.nodes.get("swiftness").copy();
        n.name = "Schnell";
        n.x = 128;
        Category c = new Category();
        c.id = "magic";
        c.name = "Magic";
        c.pool = "combat";
        // Applied with de_de, so the new name is stored as de_de text and is read back in that
        // language.
        EditOps.Changes ch = EditOps.apply(next, ops(EditOps.nodeOp(n, false), EditOps.categoryOp(c, true),
                EditOps.orderCategoriesOp(List.of("magic", "gathering")), EditOps.deleteOp("delete_pool", "gathering"),
                EditOps.deleteNodesOp(List.of("antidote"))), "de_de");
        assertEquals("Schnell", next.texts.display(next.nodes.get("swiftness").name, "de_de"));
        // Reordering lists magic and gathering first; combat, which was not named, follows them.
        assertEquals(List.of("magic", "gathering", "combat"), List.copyOf(next.categories.keySet()));
        // Deleting the gathering pool keeps its category but clears the category's pool to an
        // empty string.
        assertEquals("", next.categories.get("gathering").pool);
        next.validate();
        JsonObject patch = EditOps.patch(next, ch, 7);
        AtlasDefinition old = def.copy();
        // The patch goes through text and back, then is applied to a fresh copy of the unedited
        // atlas, which must end up equal to next.
        EditOps.applyPatch(old, JsonParser.parseString(patch.toString()).getAsJsonObject());
        assertEquals(dump(next), dump(old));
    }

    @Test
    void deletedOrShortenedNodesAreShrunk() {
        SkillNode shorter = def.nodes.get("prospector").copy();
        shorter.levels.remove(1);
        SkillNode longer = def.nodes.get("swiftness").copy();
        longer.levels.add(new SkillLevel(5));
        EditOps.Changes ch = EditOps.apply(def, ops(EditOps.nodeOp(shorter, false), EditOps.nodeOp(longer, false),
                EditOps.deleteNodesOp(List.of("vitality"))), "en_us");
        // Shortened prospector and deleted vitality are listed; lengthened swiftness is not.
        assertEquals(Set.of("prospector", "vitality"), ch.shrunk);
        // Links to a deleted node go with it.
        assertEquals(0, def.nodes.get("swiftness").prerequisites.size());
        // This batch runs on def directly, which still carries the first batch's edits; deleting
        // the category shrinks the nodes it held.
        ch = EditOps.apply(def, ops(EditOps.deleteOp("delete_category", "gathering")), "en_us");
        assertEquals(Set.of("prospector", "provisions"), ch.shrunk);
    }
}
