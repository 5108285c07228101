/*
 * Holds one level reward as plain mutable fields whose meaning depends on type, and turns it to
 * and from JSON. fromJson reads the type first because the type decides how target is checked: a
 * command needs non-blank text of at most 1024 characters, and every other type is read through
 * Json.resource. toJson writes only the fields the type uses, while fromJson reads every field
 * with its default. So a reward written and read back keeps its used fields and has the rest at
 * their defaults. copy duplicates a reward field by field, and switchType resets it for a new
 * type.
 */
package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What a level grants: an attribute modifier, a periodic effect, an effect immunity or a
 * command. target is the attribute or effect id, or the command without its slash.
 */
public final class Reward {
    public RewardType type = RewardType.ATTRIBUTE;
    public String target = "";
    public double amount;
    public RewardOperation operation = RewardOperation.ADD;
    public int amplifier;
    /** Effect duration and re-apply interval, in ticks. */
    public int duration = 400;
    public int interval = 200;
    public boolean particles;
    public boolean icon = true;

    /** Changes the type, putting every field back to its default. */
    public void switchType(RewardType type) {
        // A fresh instance supplies the defaults, so the field initialisers above stay the only
        // place they are set.
        Reward d = new Reward();
        // The type comes from the argument, not from d, which would put it back to ATTRIBUTE.
        this.type = type;
        target = d.target;
        amount = d.amount;
        operation = d.operation;
        amplifier = d.amplifier;
        duration = d.duration;
        interval = d.interval;
        particles = d.particles;
        icon = d.icon;
    }

    public Reward copy() {
        Reward r = new Reward();
        r.type = type;
        r.target = target;
        r.amount = amount;
        r.operation = operation;
        r.amplifier = amplifier;
        r.duration = duration;
        r.interval = interval;
        r.particles = particles;
        r.icon = icon;
        return r;
    }

    /** Only the fields the type uses are written. */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", type.key);
        o.addProperty("target", target);
        // IMMUNITY and COMMAND rewards fall through both branches and write only type and target.
        if (type == RewardType.ATTRIBUTE) {
            o.addProperty("amount", amount);
            o.addProperty("operation", operation.key);
        } else if (type == RewardType.EFFECT) {
            o.addProperty("amplifier", amplifier);
            o.addProperty("duration", duration);
            o.addProperty("interval", interval);
            o.addProperty("particles", particles);
            o.addProperty("icon", icon);
        }
        return o;
    }

    static Reward fromJson(JsonElement e, String at) {
        JsonObject o = Json.object(e, at);
        Reward r = new Reward();
        r.type = Json.choice(o, at, "type", RewardType.ATTRIBUTE);
        // The type is read before target because it picks the check applied to target.
        if (r.type == RewardType.COMMAND) {
            r.target = Json.string(o, at, "target", "", 1024);
            // Json.string's default of "" would otherwise let an absent or whitespace-only command
            // through; the error names at plus target, e.g. "levels.rewards.target".
            if (r.target.isBlank()) {
                throw Json.bad(at + "target");
            }
        } else {
            r.target = Json.resource(o, at, "target", false);
        }
        // Every field is read whatever the type, each falling back to the default already in r, so
        // fields that toJson omitted come back as defaults; the last two arguments bound each
        // value, e.g. amplifier 0 to 255 and interval 1 to 72000 ticks.
        r.amount = Json.number(o, at, "amount", r.amount, -1_000_000, 1_000_000);
        r.operation = Json.choice(o, at, "operation", r.operation);
        r.amplifier = (int) Json.integer(o, at, "amplifier", r.amplifier, 0, 255);
        r.duration = (int) Json.integer(o, at, "duration", r.duration, 1, 1_000_000);
        r.interval = (int) Json.integer(o, at, "interval", r.interval, 1, 72000);
        r.particles = Json.bool(o, at, "particles", r.particles);
        r.icon = Json.bool(o, at, "icon", r.icon);
        return r;
    }
}
