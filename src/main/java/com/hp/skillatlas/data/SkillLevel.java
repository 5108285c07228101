package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** One level of a node: its cost, the rewards it grants and the items it takes. */
public final class SkillLevel {
    public int cost;
    /** Paid in experience points instead of the category's pool. */
    public boolean experience;
    public List<Reward> rewards = new ArrayList<>();
    public List<ItemCost> items = new ArrayList<>();

    public SkillLevel(int cost) {
        this.cost = cost;
    }

    /** A level in a category without a pool always costs experience. */
    public boolean usesExperience(boolean noPool) {
        return experience || noPool;
    }

    public SkillLevel copy() {
        SkillLevel l = new SkillLevel(cost);
        l.experience = experience;
        for (Reward r : rewards) {
            l.rewards.add(r.copy());
        }
        for (ItemCost c : items) {
            l.items.add(c.copy());
        }
        return l;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("cost", cost);
        o.addProperty("experience", experience);
        o.add("rewards", Json.arrayOf(rewards, Reward::toJson));
        o.add("items", Json.arrayOf(items, ItemCost::toJson));
        return o;
    }

    static SkillLevel fromJson(JsonElement e, String at) {
        JsonObject o = Json.object(e, at);
        SkillLevel l = new SkillLevel((int) Json.integer(o, at, "cost", 0, 0, 1_000_000_000));
        l.experience = Json.bool(o, at, "experience", false);
        for (JsonElement r : Json.array(o, at, "rewards", 32)) {
            l.rewards.add(Reward.fromJson(r, at + "rewards."));
        }
        for (JsonElement i : Json.array(o, at, "items", 16)) {
            l.items.add(ItemCost.fromJson(i, at + "items."));
        }
        return l;
    }
}
