package com.hp.skillatlas.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Gson instances and the validating getters the fromJson methods share. Getters take the path
 * prefix of the object they read ("" at the top, "levels." inside a level) and report errors with
 * the full field path; an absent or null value gives the default.
 */
public final class Json {
    // Keeps nulls: a patch marks a deleted node with one.
    public static final Gson COMPACT = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    public static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]{1,64}");
    private static final Pattern RESOURCE = Pattern.compile("([a-z0-9_.-]+:)?[a-z0-9_./-]+");

    private Json() {
    }

    /** The array under key; absent or null gives an empty array. */
    public static JsonArray array(JsonObject o, String key) {
        return array(o, "", key, Integer.MAX_VALUE);
    }

    /** Each item as JSON, in order. */
    static <T> JsonArray arrayOf(Collection<T> items, Function<T, ? extends JsonElement> json) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(json.apply(x)));
        return a;
    }

    /** A number without trailing zeros or exponent: 4.0 gives "4", 0.5 gives "0.5". */
    public static String trim(double v) {
        if (!Double.isFinite(v)) {
            return String.valueOf(v);
        }
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    public static boolean validId(String s) {
        return s != null && ID.matcher(s).matches();
    }

    public static String normalizeResource(String s) {
        return s.trim().toLowerCase(Locale.ROOT);
    }

    /** A resource location with an optional namespace, e.g. "stone" or "minecraft:block/stone". */
    public static boolean validResource(String s) {
        return s != null && RESOURCE.matcher(s).matches();
    }

    static AtlasException bad(String path) {
        return new AtlasException("skill_atlas.error.bad_field", path);
    }

    static AtlasException range(String path, String min, String max) {
        return new AtlasException("skill_atlas.error.range", path, min, max);
    }

    /** The element as an object; at is the prefix of its fields, so "levels." reports "levels". */
    static JsonObject object(JsonElement e, String at) {
        if (e == null || !e.isJsonObject()) {
            throw bad(at.endsWith(".") ? at.substring(0, at.length() - 1) : at);
        }
        return e.getAsJsonObject();
    }

    static JsonArray array(JsonObject o, String at, String key, int max) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (!e.isJsonArray()) {
            throw bad(at + key);
        }
        if (e.getAsJsonArray().size() > max) {
            throw new AtlasException("skill_atlas.error.too_many", at + key, String.valueOf(max));
        }
        return e.getAsJsonArray();
    }

    private static JsonPrimitive value(JsonObject o, String at, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw bad(at + key);
        }
        return e.getAsJsonPrimitive();
    }

    /** A string element of an array. */
    static String string(JsonElement e, String path) {
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            throw bad(path);
        }
        return e.getAsString();
    }

    static String string(JsonObject o, String at, String key, String def, int max) {
        JsonPrimitive p = value(o, at, key);
        if (p == null) {
            return def;
        }
        String s = string(p, at + key);
        if (s.length() > max) {
            throw new AtlasException("skill_atlas.error.too_long", at + key, String.valueOf(max));
        }
        return s;
    }

    /** A required id matching validId. */
    static String id(JsonObject o, String at, String key) {
        String s = string(o, at, key, "", 64);
        if (!validId(s)) {
            throw bad(at + key);
        }
        return s;
    }

    /** A resource location, normalized; optional ones may be empty. */
    static String resource(JsonObject o, String at, String key, boolean optional) {
        String s = normalizeResource(string(o, at, key, "", 256));
        if (optional && s.isEmpty() || validResource(s)) {
            return s;
        }
        throw new AtlasException("skill_atlas.error.bad_resource", at + key);
    }

    static boolean bool(JsonObject o, String at, String key, boolean def) {
        JsonPrimitive p = value(o, at, key);
        if (p == null) {
            return def;
        }
        if (!p.isBoolean()) {
            throw bad(at + key);
        }
        return p.getAsBoolean();
    }

    static long integer(JsonObject o, String at, String key, long def, long min, long max) {
        double v = number(o, at, key, def, min, max);
        if (v != Math.rint(v)) {
            throw bad(at + key);
        }
        return (long) v;
    }

    static double number(JsonObject o, String at, String key, double def, double min, double max) {
        JsonPrimitive p = value(o, at, key);
        if (p == null) {
            return def;
        }
        if (!p.isNumber() || Double.isNaN(p.getAsDouble())) {
            throw bad(at + key);
        }
        double v = p.getAsDouble();
        if (v < min || v > max) {
            throw range(at + key, trim(min), trim(max));
        }
        return v;
    }

    /** An enum constant written by its key, the lower case name. */
    static <E extends Enum<E>> E choice(JsonObject o, String at, String key, E def) {
        String s = string(o, at, key, null, 64);
        if (s == null) {
            return def;
        }
        for (E e : def.getDeclaringClass().getEnumConstants()) {
            if (e.name().toLowerCase(Locale.ROOT).equals(s)) {
                return e;
            }
        }
        throw bad(at + key);
    }
}
