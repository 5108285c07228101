/*
 * Static helpers behind the atlas editor's actions. Most build a JsonArray of ops from copies of
 * nodes, send it through ClientAtlas.edit (usually through send, which refuses while
 * ClientAtlas.locked), and report the result through the MainLayer's status or error line. Copy
 * and paste keep two sources: the in-game ClientAtlas.clipboard list, and a JSON payload on the OS
 * clipboard tagged with MARKER. clipboardTexts carries the localization text that goes with the
 * copied nodes. Paste renames ids to avoid collisions, recentres the group on the anchor point,
 * and remaps links inside the group.
 */
package com.hp.skillatlas.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.client.ClientAtlas;
import com.hp.skillatlas.client.Names;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasTexts;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.Prerequisite;
import com.hp.skillatlas.data.SkillLevel;
import com.hp.skillatlas.data.SkillNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Edit-mode operations on the atlas. */
public final class EditActions {
    /**
     * Property name that tags the OS-clipboard payload; its value is "nodes". systemClipboard
     * looks for it in quotes before any parsing.
     */
    private static final String MARKER = "skill_atlas";

    /** Largest clipboard payload accepted as a paste source; checked before parsing. */
    private static final int MAX_CLIPBOARD = 8_388_608;
    /** Resolved text for localization keys of the last copy; the OS clipboard is plain text only. */
    private static AtlasTexts clipboardTexts = new AtlasTexts();

    private EditActions() {}

    /** Send a batch of edit ops; runs {@code onOk} on success, reports the error otherwise. */
    public static void send(MainLayer main, JsonArray ops, Runnable onOk) {
        // While locked, nothing is sent and only the error is shown. onOk may be null when no
        // success feedback is wanted.
        if (ClientAtlas.locked) {
            main.error(Component.m_237115_("skill_atlas.ui.locked"));
            return;
        }
        ClientAtlas.edit(ops, r -> {
            if (r.ok()) {
                if (onOk != null) onOk.run();
            } else {
                main.error(Names.error(r.key(), r.args()));
            }
        });
    }

    /**
     * Tries prefix_1, prefix_2 and so on, returning the first id not in taken. The loop ends
     * because taken is finite.
     */
    public static String freshId(String prefix, Set<String> taken) {
        int i = 1;
        while (true) {
            String s = prefix;
            String suffix = "_" + i;
            // The prefix is cut so the whole id stays within 64 characters. For a 62-character
            // prefix, "_1" fits whole, while "_10" cuts the prefix to 61.
            if (s.length() + suffix.length() > 64) {
                s = s.substring(0, 64 - suffix.length());
            }
            String id = s + suffix;
            if (!taken.contains(id)) return id;
            i++;
        }
    }

    /** Keep {@code base} when free, otherwise derive a fresh id from it with any numeric
     *  suffix stripped. */
    public static String uniqueId(String base, Set<String> taken) {
        if (!taken.contains(base)) {
            return base;
        }
        // Strips one trailing "_digits". "skill_3" gives root "skill", which freshId turns into
        // the first free skill_N, and "a_1_2" gives "a_1". An id such as "_5" leaves nothing, so
        // "skill" is used.
        String root = base.replaceAll("_\\d+$", "");
        if (root.isEmpty()) {
            root = "skill";
        }
        return freshId(root, taken);
    }

    /** Open the editor for a new node of the selected category at the given position. */
    public static void create(MainLayer main, int wx, int wy) {
        // A new node needs the currently selected category. Nothing is sent here; the node with
        // one level goes to NodeEditorDialog.create.
        Category cat = ClientAtlas.definition.categories.get(ClientAtlas.category);
        if (cat == null) {
            main.error(Component.m_237115_("skill_atlas.ui.need_category"));
            return;
        }
        SkillNode n = new SkillNode();
        n.id = freshId("skill", ClientAtlas.definition.nodes.keySet());
        n.category = cat.id;
        n.icon = Icon.item("minecraft:book");
        n.x = wx;
        n.y = wy;
        SkillLevel level = new SkillLevel(1);
        // The first level's experience flag follows whether the category has no pool.
        level.experience = cat.hasNoPool();
        n.levels.add(level);
        NodeEditorDialog.create(main, n);
    }

    /** Move nodes; resyncs when the server rejects the move. */
    public static void move(MainLayer main, List<SkillNode> nodes) {
        // Calls ClientAtlas.edit directly rather than send, so there is no lock check on this
        // path.
        if (nodes.isEmpty()) {
            return;
        }
        JsonArray ops = new JsonArray();
        ops.add(EditOps.moveOp(nodes));
        ClientAtlas.edit(ops, r -> {
            if (!r.ok()) {
                main.error(Names.error(r.key(), r.args()));
                // After a rejection, a resync is requested so the client's state is reloaded from
                // the server.
                ClientAtlas.requestResync();
            }
        });
    }

    /**
     * Why {@code parent} cannot become a prerequisite of {@code child}:
     * self reference, duplicate, cycle, or too many prerequisites. Null when linkable.
     */
    public static Component linkProblem(SkillNode parent, SkillNode child) {
        // The checks run in order: same node, link already present, cycle, then the cap. The cycle
        // case is when parent already depends on child, so adding the link would close a loop.
        if (parent.id.equals(child.id)) {
            return Component.m_237110_("skill_atlas.error.self_prerequisite", Names.node(child));
        }
        if (child.prerequisite(parent.id) != null) {
            return Component.m_237115_("skill_atlas.ui.link.exists");
        }
        if (ClientAtlas.definition.dependsOn(parent.id, child.id)) {
            return Component.m_237110_("skill_atlas.error.cycle", Names.node(child));
        }
        // Counts the prerequisites already present, so a child with 64 accepts no more.
        if (child.prerequisites.size() >= 64) {
            return Names.error("skill_atlas.error.too_many",
                    List.of("prerequisites", String.valueOf(64)));
        }
        return null;
    }

    /** Link {@code parents} as prerequisites of {@code child}. */
    public static void link(MainLayer main, List<SkillNode> parents, SkillNode child) {
        link(main, parents, List.of(child));
    }

    /** Link {@code parents} as prerequisites of every node in {@code children}, as one batch. */
    public static void link(MainLayer main, List<SkillNode> parents, List<SkillNode> children) {
        // Each child gets one copy that gathers every allowed parent. If a parent appears twice in
        // parents, the second copy of it is caught by the "exists" check. problem keeps only the
        // last rejection seen.
        JsonArray ops = new JsonArray();
        int added = 0;
        Component problem = null;
        for (SkillNode child : children) {
            SkillNode copy = child.copy();
            int before = added;
            for (SkillNode parent : parents) {
                Component p = linkProblem(parent, copy);
                // A rejected pair is skipped while the other pairs still go through.
                if (p != null) {
                    problem = p;
                    continue;
                }
                copy.prerequisites.add(new Prerequisite(parent.id, true));
                added++;
            }
            // Only children that actually gained a link produce an op.
            if (added > before) {
                ops.add(EditOps.nodeOp(copy, false));
            }
        }
        // With nothing added, nothing is sent and the last problem is shown. If something was
        // added, the rejections are dropped: with parents A and B and A already linked, only B's
        // link is sent and the status reports 1.
        if (added == 0) {
            if (problem != null) {
                main.error(problem);
            }
            return;
        }
        // Copied into a local that is never reassigned, because the lambda cannot capture added,
        // which changes.
        int count = added;
        send(main, ops, () -> main.status(Component.m_237110_(
                "skill_atlas.ui.linked", count), 0xFF5FD6C8));
    }

    /** True when at least one pair is already linked. */
    public static boolean linked(List<SkillNode> parents, List<SkillNode> children) {
        // Stops at the first child that already lists any of the parents.
        for (SkillNode child : children) {
            for (SkillNode parent : parents) {
                if (child.prerequisite(parent.id) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Remove the links between every parent and every child, as one batch. */
    public static void unlink(MainLayer main, List<SkillNode> parents, List<SkillNode> children) {
        // A set of parent ids, so each child's prerequisites are filtered in one removeIf pass.
        Set<String> ids = new HashSet<>();
        for (SkillNode p : parents) {
            ids.add(p.id);
        }
        JsonArray ops = new JsonArray();
        for (SkillNode child : children) {
            SkillNode copy = child.copy();
            // A child that linked none of the parents produces no op, and when no child changed,
            // nothing is sent at all.
            if (copy.prerequisites.removeIf(p -> ids.contains(p.node))) {
                ops.add(EditOps.nodeOp(copy, false));
            }
        }
        if (!ops.isEmpty()) {
            send(main, ops, () -> main.status(Component.m_237115_(
                    "skill_atlas.ui.unlinked"), 0xFF8A93A8));
        }
    }

    public static void copyId(MainLayer main, SkillNode n) {
        // Puts the bare node id on the OS clipboard. It carries no MARKER, so it never counts as a
        // paste source.
        Minecraft.m_91087_().f_91068_.m_90911_(n.id);
        main.status(Component.m_237110_("skill_atlas.ui.copied_id", n.id), 0xFF5FD6C8);
    }

    public static void undo(MainLayer main) {
        if (ClientAtlas.locked) {
            main.error(Component.m_237115_("skill_atlas.ui.locked"));
            return;
        }
        // undo reports whether a request started. The callback reports its result, and a false
        // return means there was nothing to undo.
        boolean started = ClientAtlas.undo(r -> {
            if (r.ok()) {
                main.status(Component.m_237115_("skill_atlas.ui.undone"), 0xFF5FD6C8);
            } else {
                main.error(Names.error(r.key(), r.args()));
            }
        });
        if (!started) {
            main.status(Component.m_237115_("skill_atlas.ui.nothing_to_undo"), 0xFF8A93A8);
        }
    }

    /** Set whether a prerequisite draws its connector line. */
    public static void setLine(MainLayer main, SkillNode child, String parentId, boolean line) {
        SkillNode copy = child.copy();
        Prerequisite p = copy.prerequisite(parentId);
        // Nothing is sent when the child has no prerequisite on that parent. With onOk null,
        // success shows no status.
        if (p == null) {
            return;
        }
        p.line = line;
        JsonArray ops = new JsonArray();
        ops.add(EditOps.nodeOp(copy, false));
        send(main, ops, null);
    }

    /** Remove a prerequisite link. */
    public static void unlink(MainLayer main, SkillNode child, String parentId) {
        SkillNode copy = child.copy();
        // Returns without a request when no prerequisite pointed at parentId.
        if (!copy.prerequisites.removeIf(p -> p.node.equals(parentId))) {
            return;
        }
        JsonArray ops = new JsonArray();
        ops.add(EditOps.nodeOp(copy, false));
        send(main, ops, () -> main.status(
                Component.m_237115_("skill_atlas.ui.unlinked"), 0xFF8A93A8));
    }

    /** Batch hide/show for the given nodes. */
    public static void setHidden(MainLayer main, List<SkillNode> nodes, boolean hidden) {
        JsonArray ops = new JsonArray();
        for (SkillNode n : nodes) {
            // Only nodes whose flag actually changes produce an op, so an empty batch is never
            // sent.
            if (n.hidden != hidden) {
                SkillNode c = n.copy();
                c.hidden = hidden;
                ops.add(EditOps.nodeOp(c, false));
            }
        }
        if (!ops.isEmpty()) {
            send(main, ops, null);
        }
    }

    public static void delete(MainLayer main, List<SkillNode> nodes) {
        delete(main, nodes, true);
    }

    public static void delete(MainLayer main, List<SkillNode> nodes, boolean confirm) {
        if (nodes.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (SkillNode n : nodes) {
            ids.add(n.id);
        }
        // Without confirmation, the delete is sent straight away. Both paths send the same single
        // deleteNodesOp and, on success, drop the deleted ids from the selection.
        if (!confirm) {
            JsonArray ops = new JsonArray();
            ops.add(EditOps.deleteNodesOp(ids));
            send(main, ops, () -> {
                ids.forEach(ClientAtlas.SELECTION::remove);
                main.status(Component.m_237110_("skill_atlas.ui.deleted", ids.size()), 0xFF8A93A8);
            });
            return;
        }
        Component message = Component.m_237110_("skill_atlas.ui.confirm_delete", ids.size());
        // A single node gets a message that names it, while several nodes get the count form.
        if (ids.size() == 1) {
            message = Component.m_237110_("skill_atlas.ui.confirm_delete.one", Names.node(nodes.get(0)));
        }
        // The op is built only when the user confirms, so cancelling sends nothing.
        main.stack.push(new ConfirmDialog(
                Component.m_237115_("skill_atlas.ui.delete_nodes"),
                List.of(message, Component.m_237115_("skill_atlas.ui.confirm_delete.refund")),
                Component.m_237115_("skill_atlas.ui.delete"),
                () -> {
                    JsonArray ops = new JsonArray();
                    ops.add(EditOps.deleteNodesOp(ids));
                    send(main, ops, () -> {
                        ids.forEach(ClientAtlas.SELECTION::remove);
                        main.status(Component.m_237110_("skill_atlas.ui.deleted", ids.size()), 0xFF8A93A8);
                    });
                }));
    }

    // ---- copy / cut / paste --------------------------------------------------------------------

    /** Copy the selected nodes, with every localization text they use. */
    public static void copy(MainLayer main, List<SkillNode> nodes) {
        if (nodes.isEmpty()) {
            return;
        }
        // copies go to the in-game clipboard, while the JSON is taken from the original nodes.
        List<SkillNode> copies = new ArrayList<>();
        JsonArray arr = new JsonArray();
        // A scratch definition holding only the copied nodes, so AtlasTexts.collect gathers just
        // the keys they use.
        AtlasDefinition picked = new AtlasDefinition();
        for (SkillNode n : nodes) {
            copies.add(n.copy());
            arr.add(n.toJson());
            picked.nodes.put(n.id, n);
        }
        Set<String> keys = new HashSet<>();
        AtlasTexts.collect(picked, keys);
        AtlasTexts texts = new AtlasTexts();
        for (String key : keys) {
            // Each key is copied in every language the atlas has text for.
            ClientAtlas.definition.texts.entries(key).forEach((lang, text) -> texts.put(lang, key, text));
        }
        // Both clipboards are filled. The OS payload has the form
        // {"skill_atlas":"nodes","nodes":[...],"texts":{...}}.
        ClientAtlas.clipboard = copies;
        clipboardTexts = texts;
        JsonObject o = new JsonObject();
        o.addProperty(MARKER, "nodes");
        o.add("nodes", arr);
        o.add("texts", texts.toJson());
        Minecraft.m_91087_().f_91068_.m_90911_(Json.COMPACT.toJson(o));
        main.status(Component.m_237110_("skill_atlas.ui.copied", copies.size()), 0xFF5FD6C8);
    }

    public static void cut(MainLayer main, List<SkillNode> nodes) {
        // The clipboards are filled before the delete dialog appears, so they stay filled even if
        // the user cancels.
        copy(main, nodes);
        delete(main, nodes);
    }

    /** The OS clipboard when it is within the size limit and carries our marker, otherwise null. */
    private static String systemClipboard() {
        String s = Minecraft.m_91087_().f_91068_.m_90876_();
        // A cheap check on null, size and the quoted marker, run before any JSON parsing.
        return s != null && s.length() <= MAX_CLIPBOARD && s.contains("\"" + MARKER + "\"") ? s : null;
    }

    public static boolean hasClipboard() {
        // Uses only the cheap marker check and does not parse, so it can return true for content
        // that readClipboard later ignores.
        return !ClientAtlas.clipboard.isEmpty() || systemClipboard() != null;
    }

    private static List<SkillNode> readClipboard() {
        // The OS payload wins when it parses to a non-empty node list with marker value "nodes".
        // Any RuntimeException from parsing, missing fields or SkillNode.fromJson falls through to
        // the in-game list.
        String s = systemClipboard();
        if (s != null) {
            try {
                JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                if ("nodes".equals(o.get(MARKER).getAsString())) {
                    List<SkillNode> out = new ArrayList<>();
                    for (JsonElement e : o.getAsJsonArray("nodes")) {
                        out.add(SkillNode.fromJson(e));
                    }
                    if (!out.isEmpty()) {
                        // Texts are replaced only once a non-empty node list has been read.
                        clipboardTexts = AtlasTexts.fromJson(o.getAsJsonObject("texts"));
                        return out;
                    }
                }
            } catch (RuntimeException e) { // anything but ours: plain text, unrelated JSON, ...
                SkillAtlas.LOGGER.debug("Ignoring clipboard content that is not a skill atlas node list: {}", e.toString());
            }
        }
        // Fall back to the in-game clipboard.
        List<SkillNode> out = new ArrayList<>();
        // Hands out copies, so repeated pastes never share node objects with the clipboard.
        for (SkillNode n : ClientAtlas.clipboard) {
            out.add(n.copy());
        }
        return out;
    }

    /**
     * Pasted nodes may carry localization keys this atlas has no text for; resolve those from
     * the texts copied along with them in the given language, otherwise keep the raw value.
     */
    private static String pastedText(String raw, String lang) {
        // Values that are not keys, or keys this atlas already defines, are returned unchanged.
        // Only missing keys are looked up in clipboardTexts.
        if (!AtlasTexts.isKey(raw) || ClientAtlas.definition.texts.has(raw)) {
            return raw;
        }
        String text = clipboardTexts.resolve(raw, lang);
        return text == null ? raw : text;
    }

    /** Paste clipboard nodes at the given world position, keeping relative layout. */
    public static void paste(MainLayer main, int wx, int wy) {
        paste(main, wx, wy, true);
    }

    public static void paste(MainLayer main, int wx, int wy, boolean external) {
        AtlasDefinition d = ClientAtlas.definition;
        // Paste needs a selected category that exists, because every pasted node is moved into it.
        if (!d.categories.containsKey(ClientAtlas.category)) {
            main.error(Component.m_237115_("skill_atlas.ui.need_category"));
            return;
        }
        // With the default external = true, links to nodes outside the group are kept when those
        // parents exist in this atlas.
        List<SkillNode> src = readClipboard();
        if (src.isEmpty()) {
            main.error(Component.m_237115_("skill_atlas.ui.clipboard_empty"));
            return;
        }
        // Finds the bounding box of the source positions. The centre is computed in double so minX
        // + maxX cannot overflow int.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (SkillNode n : src) {
            minX = Math.min(minX, n.x);
            minY = Math.min(minY, n.y);
            maxX = Math.max(maxX, n.x);
            maxY = Math.max(maxY, n.y);
        }
        // Centre the pasted layout on the anchor, with the group centre snapped to the grid.
        int offX = wx - CanvasView.snap(((double) minX + maxX) / 2.0);
        // For source x values 0 and 100 the centre is 50, and offX is wx minus snap(50), so each
        // node keeps its place relative to the group.
        int offY = wy - CanvasView.snap(((double) minY + maxY) / 2.0);

        // taken grows as ids are handed out, so two pasted nodes never get the same new id. ids
        // maps each old id to its new one.
        Set<String> taken = new HashSet<>(d.nodes.keySet());
        Map<String, String> ids = new HashMap<>();
        for (SkillNode n : src) {
            String id = uniqueId(n.id, taken);
            taken.add(id);
            ids.put(n.id, id);
        }
        // The language passed to pastedText for resolving copied texts.
        String lang = Minecraft.m_91087_()
                .m_91102_().m_264236_();
        JsonArray ops = new JsonArray();
        List<String> created = new ArrayList<>();
        for (SkillNode n : src) {
            SkillNode c = n.copy();
            c.id = ids.get(n.id);
            c.category = ClientAtlas.category;
            // Positions are clamped to ±1,000,000 on each axis.
            c.x = Math.max(-1000000, Math.min(1000000, n.x + offX));
            c.y = Math.max(-1000000, Math.min(1000000, n.y + offY));
            c.name = pastedText(c.name, lang);
            c.aliases = pastedText(c.aliases, lang);
            c.tooltip = pastedText(c.tooltip, lang);
            // Rebuilt from the source node's prerequisites. A link to a node that is neither
            // pasted nor, for external pastes, present in this atlas is dropped.
            c.prerequisites.clear();
            for (Prerequisite p : n.prerequisites) {
                String mapped = ids.get(p.node);
                if (mapped != null) {
                    // Links inside the pasted group point at the new ids; others are kept only
                    // for external pastes whose parent exists here.
                    c.prerequisites.add(new Prerequisite(mapped, p.line, p.level));
                } else if (external && d.nodes.containsKey(p.node)) {
                    c.prerequisites.add(p.copy());
                }
            }
            // Passes true, while every other nodeOp call here passes false for existing nodes.
            ops.add(EditOps.nodeOp(c, true));
            created.add(c.id);
        }
        // On success the selection is replaced by the new node ids.
        send(main, ops, () -> {
            ClientAtlas.SELECTION.clear();
            ClientAtlas.SELECTION.addAll(created);
            main.status(Component.m_237110_("skill_atlas.ui.pasted", created.size()), 0xFF5FD6C8);
        });
    }
}
