/*
 * Holds an icon as a type ("item" or "texture"), a resource id and an SNBT string, and round-trips
 * it through JSON. key() joins all three fields with "|", so icons with equal fields share one
 * cache key.
 */
package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An item stack (id plus optional SNBT) or a texture drawn as an icon. */
public final class Icon {
    public String type;
    public String id;
    public String nbt;

    public Icon(String type, String id, String nbt) {
        this.type = type;
        this.id = id;
        this.nbt = nbt;
    }

    public static Icon item(String id) {
        return new Icon("item", id, "");
    }

    public boolean isTexture() {
        return "texture".equals(type);
    }

    /** Identifies the drawn icon, for caches. */
    public String key() {
        return type + "|" + id + "|" + nbt;
    }

    public Icon copy() {
        return new Icon(type, id, nbt);
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        o.addProperty("nbt", nbt);
        return o;
    }

    /**
     * at is the path prefix for errors, so a bad type is reported as at + "type".
     */
    static Icon fromJson(JsonElement e, String at) {
        JsonObject o = Json.object(e, at);
        // Type defaults to "item"; any other value than "item" or "texture" throws.
        String type = Json.string(o, at, "type", "item", 16);
        if (!type.equals("item") && !type.equals("texture")) {
            throw Json.bad(at + "type");
        }
        // The id is required and lower-cased before it is validated; nbt has no length limit.
        return new Icon(type, Json.resource(o, at, "id", false), Json.string(o, at, "nbt", "", Integer.MAX_VALUE));
    }
}
