package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * A currency nodes are paid in, with the rule that earns it: every count matching actions (or
 * blocks moved, or seconds played) give points, up to limit in total (0 = no limit).
 */
public final class PointPool {
    public String id;
    public String name;
    public String description = "";
    /** RGB. */
    public int color;
    /** Granted once to every player. */
    public int initial;
    public RuleType method = RuleType.KILL;
    /** Only hostile mobs count; used by KILL rules. */
    public boolean hostile;
    /** Ids or "#" tags; empty means any. */
    public List<String> targets = new ArrayList<>();
    public int count = 1;
    public int points = 1;
    public int limit;

    public PointPool(String id, String name, int color, int initial) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.initial = initial;
    }

    public boolean hostileOnly() {
        return hostile && method == RuleType.KILL;
    }

    /** The counter value that earns one batch of points; movement is counted in centimetres. */
    public long counterTarget() {
        return method == RuleType.MOVEMENT ? count * 100L : count;
    }

    public PointPool copy() {
        PointPool p = new PointPool(id, name, color, initial);
        p.description = description;
        p.method = method;
        p.hostile = hostile;
        p.targets.addAll(targets);
        p.count = count;
        p.points = points;
        p.limit = limit;
        return p;
    }

    /** "#RRGGBB" or "RRGGBB". */
    public static int parseColor(String s) {
        String hex = s.startsWith("#") ? s.substring(1) : s;
        if (!hex.matches("[0-9a-fA-F]{6}")) {
            throw Json.bad("color");
        }
        return Integer.parseInt(hex, 16);
    }

    public static String hex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** A normalized target for the rule: a resource location, or a "#" tag where tags count. */
    public static String normalizeTarget(RuleType type, String raw) {
        String t = Json.normalizeResource(raw);
        boolean tag = t.startsWith("#");
        if (tag && !type.acceptsTags() || !Json.validResource(tag ? t.substring(1) : t)) {
            throw new AtlasException("skill_atlas.error.bad_resource", "targets");
        }
        return t;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("description", description);
        o.addProperty("color", hex(color));
        o.addProperty("initial", initial);
        o.addProperty("method", method.key);
        o.addProperty("hostile", hostile);
        o.add("targets", Json.arrayOf(targets, JsonPrimitive::new));
        o.addProperty("count", count);
        o.addProperty("points", points);
        o.addProperty("limit", limit);
        return o;
    }

    public static PointPool fromJson(JsonElement e) {
        JsonObject o = Json.object(e, "");
        PointPool p = new PointPool(Json.id(o, "", "id"), Json.string(o, "", "name", "", 128),
                parseColor(Json.string(o, "", "color", "#FFFFFF", Integer.MAX_VALUE)),
                (int) Json.integer(o, "", "initial", 0, 0, 1_000_000_000));
        p.description = Json.string(o, "", "description", "", 1000);
        p.method = Json.choice(o, "", "method", p.method);
        p.hostile = Json.bool(o, "", "hostile", false);
        for (JsonElement t : Json.array(o, "", "targets", 64)) {
            p.targets.add(normalizeTarget(p.method, Json.string(t, "targets")));
        }
        p.count = (int) Json.integer(o, "", "count", p.count, 1, 1_000_000_000);
        p.points = (int) Json.integer(o, "", "points", p.points, 1, 1_000_000);
        p.limit = (int) Json.integer(o, "", "limit", 0, 0, 1_000_000_000);
        return p;
    }
}
