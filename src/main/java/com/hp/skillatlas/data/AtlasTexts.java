package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The atlas's own translation table: language code to generated key to text, stored in
 * {@code config/skill_atlas/lang/<code>.json}. Generated keys start with "skill_atlas:", so they never
 * meet the bundled "skill_atlas." keys. Maps are sorted, so files are written in a stable order.
 */
public final class AtlasTexts {
    private static final String PREFIX = "skill_atlas:";

    public final Map<String, Map<String, String>> langs = new TreeMap<>();

    /** The key for a text field of a node, category or pool, e.g. "skill_atlas:node.mining.name". */
    public static String key(String kind, String id, String field) {
        return PREFIX + kind + "." + id + "." + field;
    }

    public static boolean isKey(String raw) {
        return raw != null && raw.startsWith(PREFIX);
    }

    public static boolean validLang(String lang) {
        return lang != null && lang.matches("[a-z0-9_]{1,16}");
    }

    /** A client language as a table language; anything unusable becomes en_us. */
    public static String lang(String code) {
        String l = code == null ? "" : code.toLowerCase(Locale.ROOT);
        return validLang(l) ? l : "en_us";
    }

    /** Adds every generated key the definition's texts use. */
    public static void collect(AtlasDefinition def, Set<String> keys) {
        for (SkillNode n : def.nodes.values()) {
            add(keys, n.name, n.aliases, n.tooltip);
        }
        for (Category c : def.categories.values()) {
            add(keys, c.name);
        }
        for (PointPool p : def.pools.values()) {
            add(keys, p.name, p.description);
        }
    }

    private static void add(Set<String> keys, String... raws) {
        for (String raw : raws) {
            if (isKey(raw)) {
                keys.add(raw);
            }
        }
    }

    public static JsonObject langJson(Map<String, String> texts) {
        JsonObject o = new JsonObject();
        new TreeMap<>(texts).forEach(o::addProperty);
        return o;
    }

    /** Reads the generated keys of one language file; other keys are ignored. */
    public void readLang(String lang, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (isKey(e.getKey())) {
                put(lang, e.getKey(), Json.string(e.getValue(), "texts"));
            }
        }
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        langs.forEach((lang, texts) -> o.add(lang, langJson(texts)));
        return o;
    }

    public static AtlasTexts fromJson(JsonObject o) {
        AtlasTexts t = new AtlasTexts();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!validLang(e.getKey())) {
                throw Json.bad("texts");
            }
            t.readLang(e.getKey(), Json.object(e.getValue(), "texts"));
        }
        return t;
    }

    public Set<String> keys() {
        Set<String> keys = new TreeSet<>();
        langs.values().forEach(m -> keys.addAll(m.keySet()));
        return keys;
    }

    public boolean has(String key) {
        return resolve(key, "en_us") != null;
    }

    /** The key's text in every language that has one. */
    public Map<String, String> entries(String key) {
        Map<String, String> out = new LinkedHashMap<>();
        langs.forEach((lang, m) -> {
            if (m.containsKey(key)) {
                out.put(lang, m.get(key));
            }
        });
        return out;
    }

    public void put(String lang, String key, String text) {
        langs.computeIfAbsent(lang, l -> new TreeMap<>()).put(key, text);
    }

    /** Replaces the key's texts in every language; an empty map deletes the key. */
    public void set(String key, Map<String, String> texts) {
        langs.values().forEach(m -> m.remove(key));
        langs.values().removeIf(Map::isEmpty);
        texts.forEach((lang, text) -> put(lang, key, text));
    }

    /** The key's text in lang, else in en_us, else in any language; null when it has none. */
    public String resolve(String key, String lang) {
        for (String l : new String[] {lang, "en_us"}) {
            Map<String, String> m = langs.get(l);
            if (m != null && m.containsKey(key)) {
                return m.get(key);
            }
        }
        for (Map<String, String> m : langs.values()) {
            if (m.containsKey(key)) {
                return m.get(key);
            }
        }
        return null;
    }

    /** Raw text unchanged; a generated key as its text, or unchanged when no language has it. */
    public String display(String raw, String lang) {
        if (!isKey(raw)) {
            return raw;
        }
        String text = resolve(raw, lang);
        return text == null ? raw : text;
    }
}
