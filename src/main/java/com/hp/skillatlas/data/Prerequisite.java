package com.hp.skillatlas.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A link to a node that must be learned first; line says whether the canvas draws it. */
public final class Prerequisite {
    public String node;
    public boolean line;
    /** The level the node needs; 0 or less means any learned level. */
    public int level;

    public Prerequisite(String node, boolean line) {
        this(node, line, 0);
    }

    public Prerequisite(String node, boolean line, int level) {
        this.node = node;
        this.line = line;
        this.level = level;
    }

    public boolean met(PlayerProgress progress) {
        return progress.level(node) >= Math.max(1, level);
    }

    public Prerequisite copy() {
        return new Prerequisite(node, line, level);
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("node", node);
        o.addProperty("line", line);
        o.addProperty("level", level);
        return o;
    }

    static Prerequisite fromJson(JsonElement e, String at) {
        JsonObject o = Json.object(e, at);
        return new Prerequisite(Json.id(o, at, "node"), Json.bool(o, at, "line", true),
                (int) Json.integer(o, at, "level", 0, 0, 100));
    }
}
