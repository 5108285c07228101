package com.hp.skillatlas.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * The whole atlas: nodes, categories and pools by id, in draw, tab and pool order, and the
 * translation table of their texts.
 */
public final class AtlasDefinition {
    public Map<String, SkillNode> nodes = new LinkedHashMap<>();
    public Map<String, Category> categories = new LinkedHashMap<>();
    public Map<String, PointPool> pools = new LinkedHashMap<>();
    public final AtlasTexts texts = new AtlasTexts();

    /**
     * Reads and validates an atlas; texts are read when present. Errors in an entry get its
     * place in front of the field path, e.g. "nodes.mining.levels.cost".
     */
    public static AtlasDefinition fromJson(JsonObject o) {
        AtlasDefinition d = new AtlasDefinition();
        read(o, "nodes", SkillNode::fromJson, n -> n.id, d.nodes);
        read(o, "categories", Category::fromJson, c -> c.id, d.categories);
        read(o, "pools", PointPool::fromJson, p -> p.id, d.pools);
        JsonElement texts = o.get("texts");
        if (texts != null && !texts.isJsonNull()) {
            d.texts.langs.putAll(AtlasTexts.fromJson(Json.object(texts, "texts")).langs);
        }
        d.validate();
        return d;
    }

    static <T> void read(JsonObject o, String key, Function<JsonElement, T> parse,
            Function<T, String> id, Map<String, T> into) {
        JsonArray a = Json.array(o, key);
        for (int i = 0; i < a.size(); i++) {
            JsonElement e = a.get(i);
            T t;
            try {
                t = parse.apply(e);
            } catch (AtlasException x) {
                // The entry is named by its id when it has a readable one, else by its index.
                String at = key + "." + (e.isJsonObject() && e.getAsJsonObject().get("id") instanceof JsonPrimitive p
                        && p.isString() ? p.getAsString() : String.valueOf(i));
                List<String> args = new ArrayList<>(x.args());
                args.set(0, args.get(0).isEmpty() ? at : at + "." + args.get(0));
                throw new AtlasException(x.key(), args.toArray(new String[0]));
            }
            if (into.put(id.apply(t), t) != null) {
                throw new AtlasException("skill_atlas.error.duplicate", id.apply(t));
            }
        }
    }

    /** The atlas file; texts are kept apart, in the language files. */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.add("nodes", Json.arrayOf(nodes.values(), SkillNode::toJson));
        o.add("categories", Json.arrayOf(categories.values(), Category::toJson));
        o.add("pools", Json.arrayOf(pools.values(), PointPool::toJson));
        return o;
    }

    public AtlasDefinition copy() {
        AtlasDefinition d = new AtlasDefinition();
        nodes.forEach((id, n) -> d.nodes.put(id, n.copy()));
        categories.forEach((id, c) -> d.categories.put(id, c.copy()));
        pools.forEach((id, p) -> d.pools.put(id, p.copy()));
        texts.langs.forEach((lang, m) -> d.texts.langs.put(lang, new TreeMap<>(m)));
        return d;
    }

    /**
     * Checks the links between entries: each node's category and prerequisites exist, no node
     * requires itself, directly or through others, and each category's pool is "" or exists.
     */
    public void validate() {
        for (SkillNode n : nodes.values()) {
            if (!categories.containsKey(n.category)) {
                throw new AtlasException("skill_atlas.error.missing_category", n.category);
            }
            for (Prerequisite p : n.prerequisites) {
                if (p.node.equals(n.id)) {
                    throw new AtlasException("skill_atlas.error.self_prerequisite", n.id);
                }
                if (!nodes.containsKey(p.node)) {
                    throw new AtlasException("skill_atlas.error.missing_node", p.node);
                }
            }
        }
        for (SkillNode n : nodes.values()) {
            if (dependsOn(n.id, n.id)) {
                throw new AtlasException("skill_atlas.error.cycle", n.id);
            }
        }
        for (Category c : categories.values()) {
            if (!c.hasNoPool() && !pools.containsKey(c.pool)) {
                throw new AtlasException("skill_atlas.error.missing_pool", c.pool);
            }
        }
    }

    public boolean usesExperience(SkillNode node, SkillLevel level) {
        return level.usesExperience(poolOf(node).isEmpty());
    }

    /** The pool the node's category pays with, "" for experience. */
    public String poolOf(SkillNode node) {
        Category c = categories.get(node.category);
        return c == null ? "" : c.pool;
    }

    public List<SkillNode> nodesIn(String category) {
        List<SkillNode> out = new ArrayList<>();
        for (SkillNode n : nodes.values()) {
            if (n.category.equals(category)) {
                out.add(n);
            }
        }
        return out;
    }

    /** Whether a requires b, directly or through other prerequisites. */
    public boolean dependsOn(String a, String b) {
        Set<String> seen = new HashSet<>();
        Deque<String> todo = new ArrayDeque<>();
        todo.add(a);
        while (!todo.isEmpty()) {
            SkillNode n = nodes.get(todo.poll());
            if (n == null) {
                continue;
            }
            for (Prerequisite p : n.prerequisites) {
                if (p.node.equals(b)) {
                    return true;
                }
                if (seen.add(p.node)) {
                    todo.add(p.node);
                }
            }
        }
        return false;
    }
}
