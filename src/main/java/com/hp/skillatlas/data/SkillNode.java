/*
 * Holds a skill node's mutable fields and converts it to and from JSON. copy is deep: it copies
 * the icon, every prerequisite and every level, and each level copies its own rewards and items,
 * so a copy can be edited without touching the source. fromJson reads each field with a default
 * and bounds. It passes path prefixes such as "prerequisites." to the nested readers so their
 * errors name where they arose, and it rejects a node with no levels. prerequisite finds a link by
 * its parent's id.
 */
package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A skill on a category's canvas. name, aliases (extra search words) and tooltip hold raw text or
 * a translation key; x and y are the centre in canvas units, size scales the plate.
 */
public final class SkillNode {
    public String id = "";
    public String name = "";
    public String aliases = "";
    public String tooltip = "";
    public String category = "";
    public Icon icon = Icon.item("minecraft:book");
    public int x;
    public int y;
    public double size = 1.0;
    public NodeShape shape = NodeShape.CIRCLE;
    /** Shown only once learned or once its prerequisites are met. */
    public boolean hidden;
    /** Every prerequisite must be met, otherwise any one. */
    public boolean requireAll = true;
    public List<Prerequisite> prerequisites = new ArrayList<>();
    public List<SkillLevel> levels = new ArrayList<>();

    /**
     * One level entry per learnable level; fromJson rejects an empty list, so a node read from
     * JSON has at least 1.
     */
    public int maxLevel() {
        return levels.size();
    }

    /** The link to parentId, or null. */
    public Prerequisite prerequisite(String parentId) {
        // A linear scan that returns the first match, so if two links name the same parent only
        // the first is ever returned.
        for (Prerequisite p : prerequisites) {
            if (p.node.equals(parentId)) {
                return p;
            }
        }
        return null;
    }

    public SkillNode copy() {
        SkillNode n = new SkillNode();
        n.id = id;
        n.name = name;
        n.aliases = aliases;
        n.tooltip = tooltip;
        n.category = category;
        // The icon goes through Icon.copy instead of being shared by reference.
        n.icon = icon.copy();
        n.x = x;
        n.y = y;
        n.size = size;
        n.shape = shape;
        n.hidden = hidden;
        n.requireAll = requireAll;
        // Each prerequisite and level is copied too, so changing a copy's lists or their entries
        // leaves this node as it was.
        for (Prerequisite p : prerequisites) {
            n.prerequisites.add(p.copy());
        }
        for (SkillLevel l : levels) {
            n.levels.add(l.copy());
        }
        return n;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("aliases", aliases);
        o.addProperty("tooltip", tooltip);
        o.addProperty("category", category);
        o.add("icon", icon.toJson());
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("size", size);
        o.addProperty("shape", shape.key);
        o.addProperty("hidden", hidden);
        o.addProperty("requireAll", requireAll);
        o.add("prerequisites", Json.arrayOf(prerequisites, Prerequisite::toJson));
        o.add("levels", Json.arrayOf(levels, SkillLevel::toJson));
        return o;
    }

    public static SkillNode fromJson(JsonElement e) {
        // Top-level fields use an empty path prefix; nested readers get "icon.", "prerequisites."
        // or "levels." so their errors carry the nested field's path.
        JsonObject o = Json.object(e, "");
        SkillNode n = new SkillNode();
        n.id = Json.id(o, "", "id");
        n.name = Json.string(o, "", "name", "", 128);
        n.aliases = Json.string(o, "", "aliases", "", 512);
        n.tooltip = Json.string(o, "", "tooltip", "", 4000);
        n.category = Json.id(o, "", "category");
        // Without an icon key, the default book item from the field initialiser stays.
        if (o.has("icon")) {
            n.icon = Icon.fromJson(o.get("icon"), "icon.");
        }
        n.x = (int) Json.integer(o, "", "x", 0, -1_000_000, 1_000_000);
        n.y = (int) Json.integer(o, "", "y", 0, -1_000_000, 1_000_000);
        // The size must lie between 0.5 and 4.0, and it falls back to 1.0 when the key is absent.
        n.size = Json.number(o, "", "size", n.size, 0.5, 4.0);
        n.shape = Json.choice(o, "", "shape", n.shape);
        n.hidden = Json.bool(o, "", "hidden", false);
        n.requireAll = Json.bool(o, "", "requireAll", true);
        // At most 64 prerequisites and 100 levels are read, and each is parsed by its own class.
        for (JsonElement p : Json.array(o, "", "prerequisites", 64)) {
            n.prerequisites.add(Prerequisite.fromJson(p, "prerequisites."));
        }
        for (JsonElement l : Json.array(o, "", "levels", 100)) {
            n.levels.add(SkillLevel.fromJson(l, "levels."));
        }
        // An empty or absent levels array fails here through Json.range with the bounds 1 and 100.
        if (n.levels.isEmpty()) {
            throw Json.range("levels", "1", "100");
        }
        return n;
    }
}
