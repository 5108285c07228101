/*
 * Checks `AtlasDefinition` JSON handling against one fixture that sets almost every field. It
 * confirms a round trip keeps content and map order, and that `dependsOn` follows prerequisites.
 * Each malformed variant must fail with the right error key and field path. `copy()` must share no
 * mutable part with the original. The standalone parsers for nodes, categories, pools, colours and
 * targets must throw `AtlasException` on bad input.
 */
package com.hp.skillatlas.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.Test;

class AtlasDefinitionTest {

    /**
     * Node b comes before a although b requires a, and the second category and pool are nearly
     * empty. Keeping input order and filling in defaults are tested from this starting point.
     */
    private static final String ATLAS = """
            {"nodes": [
              {"id": "b", "name": "&6Bee", "category": "main", "x": -5, "y": 7, "size": 1.5, "shape": "hexagon",
               "hidden": true, "requireAll": false, "icon": {"type": "texture", "id": "skill_atlas:textures/b.png"},
               "prerequisites": [{"node": "a", "line": false, "level": 2}],
               "levels": [{"cost": 3, "experience": true, "items": [{"item": "minecraft:stone", "count": 5, "nbt": "{a:1b}"}],
                 "rewards": [{"type": "effect", "target": "minecraft:speed", "amplifier": 1, "duration": 60, "interval": 40},
                   {"type": "command", "target": "say hi"}, {"type": "immunity", "target": "minecraft:poison"}]}]},
              {"id": "a", "category": "main", "levels": [{"cost": 1, "rewards": [
                 {"type": "attribute", "target": "minecraft:generic.armor", "amount": 0.15, "operation": "multiply_total"}]}]}],
             "categories": [
              {"id": "main", "name": "Main", "pool": "xp", "background": "minecraft:textures/block/stone.png", "tile": true,
               "images": [{"id": "img", "texture": "minecraft:textures/item/apple.png", "x": 3, "y": 4, "width": 20, "height": 30}]},
              {"id": "extra"}],
             "pools": [
              {"id": "xp", "name": "XP", "color": "#12AB34", "initial": 5, "method": "kill", "hostile": true,
               "targets": ["minecraft:zombie", "#minecraft:skeletons"], "count": 3, "points": 2, "limit": 9},
              {"id": "run", "method": "movement"}],
             "texts": {"en_us": {"skill_atlas:node.a.name": "A"}}}
            """;

    private static JsonObject atlas() {
        return JsonParser.parseString(ATLAS).getAsJsonObject();
    }

    @Test
    void roundTripKeepsOrder() {
        AtlasDefinition def = AtlasDefinition.fromJson(atlas());
        AtlasDefinition again = AtlasDefinition.fromJson(def.toJson());
        // Serialising the reparsed copy gives the same JSON as the first parse, so `toJson` and
        // `fromJson` are inverses on this input.
        assertEquals(def.toJson(), again.toJson());
        assertEquals(List.of("b", "a"), List.copyOf(again.nodes.keySet()));
        assertEquals(List.of("main", "extra"), List.copyOf(again.categories.keySet()));
        assertEquals(List.of("xp", "run"), List.copyOf(again.pools.keySet()));
        // The only texts are under en_us, yet asking for de_de returns "A", so a missing language
        // falls back to those texts.
        assertEquals("A", def.texts.display("skill_atlas:node.a.name", "de_de"));
        assertEquals(0x12AB34, again.pools.get("xp").color);
        assertEquals(true, def.dependsOn("b", "a"));
        assertEquals(false, def.dependsOn("a", "b"));
    }

    @Test
    void brokenFilesAreRejectedWithKeyAndField() {
        // Each row holds the fixture substring to replace, its replacement, the expected error-key
        // suffix and the expected first argument. Field errors name a dotted path built from ids
        // with list positions left out, such as nodes.a.levels.rewards.amount. Cross-reference
        // errors (duplicate, missing, self, cycle) carry only the offending id.
        Object[][] cases = {
                {"\"size\": 1.5", "\"size\": 9", "range", "nodes.b.size"},
                {"\"name\": \"Main\"", "\"name\": \"" + "x".repeat(129) + "\"", "too_long", "categories.main.name"},
                {"\"amount\": 0.15", "\"amount\": \"much\"", "bad_field", "nodes.a.levels.rewards.amount"},
                {"\"count\": 5", "\"count\": 0", "range", "nodes.b.levels.items.count"},
                {"\"cost\": 3", "\"cost\": 2.5", "bad_field", "nodes.b.levels.cost"},
                {"\"y\": 7", "\"y\": 1e400", "range", "nodes.b.y"},
                {"\"hexagon\"", "\"star\"", "bad_field", "nodes.b.shape"},
                {"{\"id\": \"a\", \"category\"", "{\"id\": \"A!\", \"category\"", "bad_field", "nodes.A!.id"},
                {"\"levels\": [{\"cost\": 1,", "\"levels\": [], \"unused\": [{\"cost\": 1,", "range", "nodes.a.levels"},
                {"\"minecraft:speed\"", "\"Not A Resource\"", "bad_resource", "nodes.b.levels.rewards.target"},
                {"\"#minecraft:skeletons\"", "7", "bad_field", "pools.xp.targets"},
                {"\"method\": \"movement\"", "\"method\": \"advancement\", \"targets\": [\"#a:b\"]", "bad_resource", "pools.run.targets"},
                {"\"#12AB34\"", "\"#12AB3\"", "bad_field", "pools.xp.color"},
                {"{\"id\": \"extra\"}", "{\"id\": \"extra\", \"images\": 3}", "bad_field", "categories.extra.images"},
                {"\"texts\": {\"en_us\"", "\"texts\": {\"EN US\"", "bad_field", "texts"},
                {"\"nodes\": [", "\"nodes\": 1, \"x\": [", "bad_field", "nodes"},
                {"{\"id\": \"extra\"}", "{\"id\": \"main\"}", "duplicate", "main"},
                {"{\"id\": \"a\", \"category\": \"main\"", "{\"id\": \"a\", \"category\": \"gone\"", "missing_category", "gone"},
                {"\"node\": \"a\"", "\"node\": \"ghost\"", "missing_node", "ghost"},
                {"\"node\": \"a\"", "\"node\": \"b\"", "self_prerequisite", "b"},
                {"{\"id\": \"a\", \"category\": \"main\",", "{\"id\": \"a\", \"category\": \"main\", \"prerequisites\": [{\"node\": \"b\"}],",
                        "cycle", "b"},
                {"\"pool\": \"xp\"", "\"pool\": \"gone\"", "missing_pool", "gone"},
        };
        for (Object[] c : cases) {
            String broken = ATLAS.replace((String) c[0], (String) c[1]);
            // Makes sure the replacement actually matched the fixture, so a row with a stale
            // pattern fails instead of testing the unbroken atlas.
            assertEquals(false, broken.equals(ATLAS), (String) c[0]);
            AtlasException e = assertThrows(AtlasException.class,
                    () -> AtlasDefinition.fromJson(JsonParser.parseString(broken).getAsJsonObject()), (String) c[1]);
            assertEquals("skill_atlas.error." + c[2], e.key(), (String) c[1]);
            assertEquals(c[3], e.args().get(0), (String) c[1]);
        }
    }

    @Test
    void copyIsDeep() {
        AtlasDefinition def = AtlasDefinition.fromJson(atlas());
        // Captures the original's JSON and texts before any change. The copy then has every nested
        // level mutated (icon, prerequisite, reward, item, image, pool target list, texts, node
        // map), and the original must come out unchanged.
        String before = def.toJson().toString() + def.texts.toJson();
        AtlasDefinition copy = def.copy();
        SkillNode b = copy.nodes.get("b");
        b.x = 100;
        b.icon.id = "minecraft:dirt";
        b.prerequisites.get(0).line = true;
        b.levels.get(0).rewards.get(0).amplifier = 5;
        b.levels.get(0).items.get(0).count = 1;
        copy.categories.get("main").images.get(0).x = 50;
        copy.categories.get("main").icon.id = "minecraft:dirt";
        copy.pools.get("xp").targets.clear();
        copy.texts.put("en_us", "skill_atlas:node.a.name", "changed");
        copy.nodes.remove("a");
        assertEquals(before, def.toJson().toString() + def.texts.toJson());
    }

    @Test
    void dialogParseFailuresAreAtlasExceptions() {
        // Every parser listed below must report bad input as `AtlasException`. A
        // default-constructed node's own JSON fails too, so an empty node is not valid.
        JsonObject node = atlas().getAsJsonArray("nodes").get(0).getAsJsonObject();
        node.addProperty("x", "left");
        JsonObject category = new JsonObject();
        category.addProperty("id", "c");
        category.addProperty("background", "Bad Texture");
        JsonObject pool = new JsonObject();
        pool.addProperty("id", "p");
        pool.addProperty("count", 1e12);
        List<Runnable> parses = List.of(() -> SkillNode.fromJson(node), () -> Category.fromJson(category),
                () -> PointPool.fromJson(pool), () -> SkillNode.fromJson(new SkillNode().toJson()),
                () -> PointPool.parseColor("#12345"), () -> PointPool.parseColor("zzzzzz"),
                () -> PointPool.normalizeTarget(RuleType.ADVANCEMENT, "#minecraft:story"),
                () -> PointPool.normalizeTarget(RuleType.KILL, "not an id"));
        for (Runnable parse : parses) {
            assertThrows(AtlasException.class, parse::run);
        }
        // Mine targets are trimmed and lower-cased, tag prefix included. A tag is refused for
        // advancements, and a non-id is refused for kills.
        assertEquals("#minecraft:logs", PointPool.normalizeTarget(RuleType.MINE, " #Minecraft:Logs "));
        // `hex` and `parseColor` round-trip a colour value exactly.
        assertEquals(0xECC873, PointPool.parseColor(PointPool.hex(0xECC873)));
    }
}
