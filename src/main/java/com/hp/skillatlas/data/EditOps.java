package com.hp.skillatlas.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editor operations: the JSON ops the client sends, applying a batch of them on the server, and
 * the patch every client then applies to reach the same definition.
 */
public final class EditOps {

    /** What a batch changed, by id; shrunk holds the nodes deleted or left with fewer levels. */
    public static final class Changes {
        public final Set<String> nodes = new LinkedHashSet<>();
        public final Set<String> categories = new LinkedHashSet<>();
        public final Set<String> pools = new LinkedHashSet<>();
        public final Set<String> texts = new LinkedHashSet<>();
        /** Categories, pools or their order changed. */
        public boolean meta;
        public final Set<String> shrunk = new LinkedHashSet<>();

        public boolean isEmpty() {
            return nodes.isEmpty() && categories.isEmpty() && pools.isEmpty() && texts.isEmpty() && !meta;
        }
    }

    private EditOps() {
    }

    /** Creates a node (create true: the id must be free) or replaces an existing one. */
    public static JsonObject nodeOp(SkillNode node, boolean create) {
        return op("node", create, node.toJson());
    }

    public static JsonObject categoryOp(Category category, boolean create) {
        return op("category", create, category.toJson());
    }

    public static JsonObject poolOp(PointPool pool, boolean create) {
        return op("pool", create, pool.toJson());
    }

    private static JsonObject op(String kind, boolean create, JsonObject value) {
        JsonObject o = op(kind, "create", new JsonPrimitive(create));
        o.add("value", value);
        return o;
    }

    private static JsonObject op(String kind, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("op", kind);
        o.add(key, value);
        return o;
    }

    /** Sets the position of each node to its x and y. */
    public static JsonObject moveOp(Collection<SkillNode> nodes) {
        JsonArray a = new JsonArray();
        for (SkillNode n : nodes) {
            JsonObject e = new JsonObject();
            e.addProperty("id", n.id);
            e.addProperty("x", n.x);
            e.addProperty("y", n.y);
            a.add(e);
        }
        return op("move", "nodes", a);
    }

    public static JsonObject deleteNodesOp(Collection<String> ids) {
        return op("delete_nodes", "ids", Json.arrayOf(ids, JsonPrimitive::new));
    }

    /** kind is "delete_category" or "delete_pool". */
    public static JsonObject deleteOp(String kind, String id) {
        return op(kind, "id", new JsonPrimitive(id));
    }

    /** Categories listed first in this order, the others after them as they are. */
    public static JsonObject orderCategoriesOp(List<String> order) {
        return op("order_categories", "order", Json.arrayOf(order, JsonPrimitive::new));
    }

    /** Sets each key to its entries in texts in every language; a key without any is deleted. */
    public static JsonObject textsOp(AtlasTexts texts, Collection<String> keys) {
        return op("texts", "texts", textsJson(texts, keys));
    }

    // Each key with its {lang: text} entries.
    private static JsonObject textsJson(AtlasTexts texts, Collection<String> keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, AtlasTexts.langJson(texts.entries(key)));
        }
        return o;
    }

    public static JsonObject request(int id, JsonArray ops) {
        JsonObject o = new JsonObject();
        o.addProperty("request", id);
        o.add("ops", ops);
        return o;
    }

    /**
     * Applies every op to def in order, throwing at the first bad one; callers apply to a copy so
     * a rejected batch changes nothing. Plain text typed in the editor is stored in lang under the
     * entry's generated key, and text keys no entry uses any more are dropped.
     */
    public static Changes apply(AtlasDefinition def, JsonArray ops, String lang) {
        Changes ch = new Changes();
        for (JsonElement e : ops) {
            JsonObject o = Json.object(e, "ops");
            String kind = Json.string(o, "", "op", "", 64);
            boolean create = Json.bool(o, "", "create", false);
            switch (kind) {
                case "node" -> {
                    SkillNode n = SkillNode.fromJson(o.get("value"));
                    SkillNode old = def.nodes.get(n.id);
                    exists(create, old != null, "skill_atlas.error.missing_node", n.id);
                    n.name = text(def, lang, ch, "node", n.id, "name", n.name);
                    n.aliases = text(def, lang, ch, "node", n.id, "aliases", n.aliases);
                    n.tooltip = text(def, lang, ch, "node", n.id, "tooltip", n.tooltip);
                    if (old != null && n.maxLevel() < old.maxLevel()) ch.shrunk.add(n.id);
                    def.nodes.put(n.id, n);
                    ch.nodes.add(n.id);
                }
                case "category" -> {
                    Category c = Category.fromJson(o.get("value"));
                    exists(create, def.categories.containsKey(c.id), "skill_atlas.error.missing_category", c.id);
                    c.name = text(def, lang, ch, "category", c.id, "name", c.name);
                    def.categories.put(c.id, c);
                    ch.categories.add(c.id);
                    ch.meta = true;
                }
                case "pool" -> {
                    PointPool p = PointPool.fromJson(o.get("value"));
                    exists(create, def.pools.containsKey(p.id), "skill_atlas.error.missing_pool", p.id);
                    p.name = text(def, lang, ch, "pool", p.id, "name", p.name);
                    p.description = text(def, lang, ch, "pool", p.id, "description", p.description);
                    def.pools.put(p.id, p);
                    ch.pools.add(p.id);
                    ch.meta = true;
                }
                case "move" -> {
                    for (JsonElement m : Json.array(o, "nodes")) {
                        JsonObject mo = Json.object(m, "nodes");
                        String id = Json.id(mo, "", "id");
                        SkillNode n = def.nodes.get(id);
                        if (n == null) throw new AtlasException("skill_atlas.error.missing_node", id);
                        n.x = (int) Json.integer(mo, "", "x", n.x, -1_000_000, 1_000_000);
                        n.y = (int) Json.integer(mo, "", "y", n.y, -1_000_000, 1_000_000);
                        ch.nodes.add(n.id);
                    }
                }
                // Ids already gone are skipped: the delete has happened.
                case "delete_nodes" -> {
                    for (JsonElement id : Json.array(o, "ids")) deleteNode(def, Json.string(id, "ids"), ch);
                }
                case "delete_category" -> {
                    String id = Json.string(o, "", "id", "", 64);
                    if (def.categories.remove(id) != null) {
                        for (SkillNode n : def.nodesIn(id)) deleteNode(def, n.id, ch);
                        ch.categories.add(id);
                        ch.meta = true;
                    }
                }
                // Categories paid from a deleted pool are left with none, so they cost experience.
                case "delete_pool" -> {
                    String id = Json.string(o, "", "id", "", 64);
                    if (def.pools.remove(id) != null) {
                        for (Category c : def.categories.values()) {
                            if (c.pool.equals(id)) {
                                c.pool = "";
                                ch.categories.add(c.id);
                            }
                        }
                        ch.pools.add(id);
                        ch.meta = true;
                    }
                }
                case "order_categories" -> {
                    Map<String, Category> sorted = new LinkedHashMap<>();
                    for (JsonElement id : Json.array(o, "order")) {
                        Category c = def.categories.get(Json.string(id, "order"));
                        if (c != null) sorted.put(c.id, c);
                    }
                    sorted.putAll(def.categories);
                    if (!new ArrayList<>(sorted.keySet()).equals(new ArrayList<>(def.categories.keySet()))) {
                        def.categories.clear();
                        def.categories.putAll(sorted);
                        ch.meta = true;
                    }
                }
                case "texts" -> texts(def, Json.object(o.get("texts"), "texts"), ch);
                default -> throw new AtlasException("skill_atlas.error.malformed");
            }
        }
        prune(def, ch);
        return ch;
    }

    // create needs a free id, an edit an existing one.
    private static void exists(boolean create, boolean present, String missing, String id) {
        if (create && present) throw new AtlasException("skill_atlas.error.duplicate", id);
        if (!create && !present) throw new AtlasException(missing, id);
    }

    // Empty text and keys stay as they are; typed text goes under the entry's own key.
    private static String text(AtlasDefinition def, String lang, Changes ch, String kind, String id,
            String field, String raw) {
        if (raw.isEmpty() || AtlasTexts.isKey(raw) || raw.startsWith("skill_atlas.")) return raw;
        String key = AtlasTexts.key(kind, id, field);
        if (!raw.equals(def.texts.langs.getOrDefault(lang, Map.of()).get(key))) {
            def.texts.put(lang, key, raw);
            ch.texts.add(key);
        }
        return key;
    }

    // Removes the node and every link to it.
    private static void deleteNode(AtlasDefinition def, String id, Changes ch) {
        if (def.nodes.remove(id) == null) return;
        ch.nodes.add(id);
        ch.shrunk.add(id);
        for (SkillNode n : def.nodes.values()) {
            if (n.prerequisites.removeIf(p -> p.node.equals(id))) ch.nodes.add(n.id);
        }
    }

    // Sets each generated key to its {lang: text} entries; none deletes the key.
    private static void texts(AtlasDefinition def, JsonObject texts, Changes ch) {
        for (Map.Entry<String, JsonElement> t : texts.entrySet()) {
            if (!AtlasTexts.isKey(t.getKey())) throw Json.bad("texts");
            Map<String, String> entries = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> l : Json.object(t.getValue(), "texts").entrySet()) {
                if (!AtlasTexts.validLang(l.getKey())) throw Json.bad("texts");
                entries.put(l.getKey(), Json.string(l.getValue(), "texts"));
            }
            def.texts.set(t.getKey(), entries);
            if (ch != null) ch.texts.add(t.getKey());
        }
    }

    /** Deletes the text keys nothing in def uses, recording them in changes.texts. */
    public static void prune(AtlasDefinition def, Changes changes) {
        Set<String> used = new HashSet<>();
        AtlasTexts.collect(def, used);
        for (String key : def.texts.keys()) {
            if (!used.contains(key)) {
                def.texts.set(key, Map.of());
                changes.texts.add(key);
            }
        }
    }

    /**
     * What clients need to follow a change: the changed nodes (null when deleted), with meta all
     * categories and pools in their order, and every changed text key with its entries (empty when
     * deleted).
     */
    public static JsonObject patch(AtlasDefinition def, Changes changes, long revision) {
        JsonObject o = new JsonObject();
        o.addProperty("revision", revision);
        JsonObject nodes = new JsonObject();
        for (String id : changes.nodes) {
            SkillNode n = def.nodes.get(id);
            nodes.add(id, n == null ? JsonNull.INSTANCE : n.toJson());
        }
        o.add("nodes", nodes);
        o.addProperty("meta", changes.meta);
        if (changes.meta) {
            o.add("categories", Json.arrayOf(def.categories.values(), Category::toJson));
            o.add("pools", Json.arrayOf(def.pools.values(), PointPool::toJson));
        }
        o.add("texts", textsJson(def.texts, changes.texts));
        return o;
    }

    public static void applyPatch(AtlasDefinition def, JsonObject patch) {
        for (Map.Entry<String, JsonElement> e : Json.object(patch.get("nodes"), "nodes").entrySet()) {
            if (e.getValue().isJsonNull()) {
                def.nodes.remove(e.getKey());
            } else {
                SkillNode n = SkillNode.fromJson(e.getValue());
                def.nodes.put(n.id, n);
            }
        }
        if (Json.bool(patch, "", "meta", false)) {
            def.categories.clear();
            AtlasDefinition.read(patch, "categories", Category::fromJson, c -> c.id, def.categories);
            def.pools.clear();
            AtlasDefinition.read(patch, "pools", PointPool::fromJson, p -> p.id, def.pools);
        }
        texts(def, Json.object(patch.get("texts"), "texts"), null);
    }
}
