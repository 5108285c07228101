/*
 * Holds one tab's settings and moves them between JSON and memory. copy duplicates the icon and
 * every canvas image so an edited copy leaves the original alone; fromJson keeps the book icon
 * when the key is absent and rejects a non-empty pool id that fails Json.validId.
 */
package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A tab of the atlas: its own canvas, and the pool its nodes are paid from ("" for experience). */
public final class Category {
    public String id = "";
    public String name = "";
    public Icon icon = Icon.item("minecraft:book");
    public String pool = "";
    /** Canvas background texture, "" for the default one; tile repeats it instead of stretching. */
    public String background = "";
    public boolean tile;
    public List<CanvasImage> images = new ArrayList<>();

    /**
     * AtlasDefinition.validate skips the pool lookup for such categories, and poolOf returns ""
     * for their nodes, which usesExperience passes on as true.
     */
    public boolean hasNoPool() {
        return pool.isEmpty();
    }

    public Category copy() {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.icon = icon.copy();
        c.pool = pool;
        c.background = background;
        c.tile = tile;
        for (CanvasImage i : images) {
            c.images.add(i.copy());
        }
        return c;
    }

    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.add("icon", icon.toJson());
        o.addProperty("pool", pool);
        o.addProperty("background", background);
        o.addProperty("tile", tile);
        o.add("images", Json.arrayOf(images, CanvasImage::toJson));
        return o;
    }

    public static Category fromJson(JsonElement e) {
        // Errors use an empty prefix, so fields are named bare; AtlasDefinition.read then puts
        // "categories." and the id or index in front.
        JsonObject o = Json.object(e, "");
        Category c = new Category();
        c.id = Json.id(o, "", "id");
        c.name = Json.string(o, "", "name", "", 128);
        if (o.has("icon")) {
            c.icon = Icon.fromJson(o.get("icon"), "icon.");
        }
        c.pool = Json.string(o, "", "pool", "", 64);
        if (!c.pool.isEmpty() && !Json.validId(c.pool)) {
            throw Json.bad("pool");
        }
        c.background = Json.resource(o, "", "background", true);
        c.tile = Json.bool(o, "", "tile", false);
        // Images report errors under "images.", and the call passes a limit of 64.
        for (JsonElement i : Json.array(o, "", "images", 64)) {
            c.images.add(CanvasImage.fromJson(i, "images."));
        }
        return c;
    }
}
