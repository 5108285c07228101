/*
 * Holds one texture placed on a category canvas; Category copies, writes and reads its images list
 * through copy, toJson and fromJson, which handle the same six fields.
 */
package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A texture drawn on a category's canvas; x and y are its centre. */
public final class CanvasImage {
    public String id = "";
    public String texture = "";
    public int x;
    public int y;
    public int width = 64;
    public int height = 64;

    /**
     * All fields are strings and ints, so the copy shares nothing mutable.
     */
    public CanvasImage copy() {
        CanvasImage c = new CanvasImage();
        c.id = id;
        c.texture = texture;
        c.x = x;
        c.y = y;
        c.width = width;
        c.height = height;
        return c;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("texture", texture);
        o.addProperty("x", x);
        o.addProperty("y", y);
        o.addProperty("width", width);
        o.addProperty("height", height);
        return o;
    }

    /**
     * at is the path prefix for errors, "images." when called from Category; a missing width or
     * height keeps the 64 default, and the bounds passed allow 1 to 4096.
     */
    static CanvasImage fromJson(JsonElement e, String at) {
        JsonObject o = Json.object(e, at);
        CanvasImage c = new CanvasImage();
        c.id = Json.id(o, at, "id");
        c.texture = Json.resource(o, at, "texture", false);
        c.x = (int) Json.integer(o, at, "x", 0, -1_000_000, 1_000_000);
        c.y = (int) Json.integer(o, at, "y", 0, -1_000_000, 1_000_000);
        c.width = (int) Json.integer(o, at, "width", c.width, 1, 4096);
        c.height = (int) Json.integer(o, at, "height", c.height, 1, 4096);
        return c;
    }
}
