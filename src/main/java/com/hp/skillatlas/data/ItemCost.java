/*
 * Holds one item cost, its resource id, count and SNBT tag, with a copy and a JSON round trip.
 * fromJson requires a valid id and defaults nbt to empty, which ItemPlan serves as a plain cost.
 */
package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Items a level takes from the inventory; an empty nbt accepts the item with any tag. */
public final class ItemCost {
    public String item;
    public int count;
    public String nbt;

    public ItemCost(String item, int count, String nbt) {
        this.item = item;
        this.count = count;
        this.nbt = nbt;
    }

    public ItemCost copy() {
        return new ItemCost(item, count, nbt);
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("item", item);
        o.addProperty("count", count);
        o.addProperty("nbt", nbt);
        return o;
    }

    static ItemCost fromJson(JsonElement e, String at) {
        JsonObject o = Json.object(e, at);
        // Count defaults to 1; a fraction, 0 or 100000 throws.
        return new ItemCost(Json.resource(o, at, "item", false), (int) Json.integer(o, at, "count", 1, 1, 99999),
                Json.string(o, at, "nbt", "", Integer.MAX_VALUE));
    }
}
