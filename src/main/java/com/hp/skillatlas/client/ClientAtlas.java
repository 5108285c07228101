package com.hp.skillatlas.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hp.skillatlas.ItemCosts;
import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasTexts;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.ExperienceMath;
import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.network.LearnPacket;
import com.hp.skillatlas.network.Payload;
import com.hp.skillatlas.network.ResultPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side store of the skill atlas and the player's progress, kept in step
 * with the server by revisions. Patches must arrive in order (exactly one
 * revision above the current); anything else triggers a full snapshot request.
 *
 * <p>Also manages the client half of the operations protocol: requests carry a
 * fresh id, and the server's {@link ResultPacket} is routed back to the caller
 * that made it. Undoable editor operations record an undo step once the server
 * confirms them. The undo trail lives here only, for this session.
 */
public final class ClientAtlas {

    private ClientAtlas() {}

    public static AtlasDefinition definition = new AtlasDefinition();
    public static PlayerProgress progress = new PlayerProgress();
    /**
     * No snapshot yet. Patches cannot apply at this value because onPatch also requires ready,
     * which only a full snapshot sets.
     */
    public static long revision = Long.MIN_VALUE;

    public static boolean ready;
    public static boolean locked;
    public static boolean canEdit;
    /** Session-only: while true the player edits instead of learning. */
    public static boolean editMode;

    /** Bumped on every definition change; screens compare it to relayout. */
    public static int version;
    /** Bumped on every progress change. */
    public static int progressVersion;

    /** The category currently shown. Survives screen reopen, not a relog. */
    public static String category = "";

    /** Per-category pan/zoom. Session-only, never saved. */
    public static final Map<String, View> VIEWS = new HashMap<>();

    /**
     * Pan and zoom for one category. Zoom starts at 1.
     */
    public static final class View {
        public float panX;
        public float panY;
        public float zoom = 1f;
        public boolean initialized;
    }

    /** Current selection of node ids. Cleared on relog. */
    public static final Set<String> SELECTION = new LinkedHashSet<>();
    /** The editor's clipboard for copy/paste. */
    public static List<SkillNode> clipboard = new ArrayList<>();

    /** The current player's inventory holds these stacks. Without a player only an empty cost list counts as held. */
    public static boolean hasItems(List<ItemCost> costs) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? costs.isEmpty() : ItemCosts.has(player.m_150109_(), costs);
    }

    /** How many of each cost the current player holds; all zero without a player. */
    public static int[] ownedItems(List<ItemCost> costs) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // A zero count for each cost, in the same order as costs.
        return player == null ? new int[costs.size()] : ItemCosts.owned(player.m_150109_(), costs);
    }

    /** The current player's inventory serial, for recomputing ownership once per change. */
    public static int inventoryStamp() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? 0 : player.m_150109_().m_36072_();
    }

    /** The current player's experience points; zero when not in a world. */
    public static long experiencePoints() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? 0L
                : ExperienceMath.available(player.f_36078_, player.f_36080_, player.m_36323_());
    }

    /**
     * Callbacks keyed by request id. An entry is removed when its result arrives, and only reset
     * clears entries that never get one.
     */
    private static final Map<Integer, Consumer<ResultPacket>> CALLBACKS = new HashMap<>();
    private static int nextRequest = 1;
    /**
     * Stays set until a full snapshot or reset, so many out-of-order patches send just one resync
     * request.
     */
    private static boolean resyncRequested;

    /** What one undo step restores: the state a change replaced; a null entry
     * means it did not exist before the change. */
    private static final class Undo {
        final Map<String, SkillNode> nodes = new LinkedHashMap<>();
        final Map<String, Category> categories = new LinkedHashMap<>();
        final Map<String, PointPool> pools = new LinkedHashMap<>();
        final AtlasTexts texts = new AtlasTexts();
        final Set<String> keys = new LinkedHashSet<>();
        /**
         * Null when the category order did not change.
         */
        List<String> order;

        /**
         * texts is only filled for names in keys, so checking keys covers it.
         */
        boolean isEmpty() {
            return nodes.isEmpty() && categories.isEmpty() && pools.isEmpty()
                    && order == null && keys.isEmpty();
        }
    }

    /**
     * Beyond this many steps the oldest are dropped.
     */
    public static final int MAX_UNDO = 50;
    private static final Deque<Undo> UNDO = new ArrayDeque<>();
    /** The definition as last confirmed, synced or edited. Undo diffs against it. */
    private static AtlasDefinition baseline = new AtlasDefinition();
    /** Baseline as of the edit currently awaiting its result. */
    private static AtlasDefinition patchBefore;
    /**
     * The patch most recently applied. Together with patchBefore it is turned into an undo step
     * when a successful result follows, and both are cleared after every result.
     */
    private static JsonObject lastPatch;

    /** Clears everything; called when the client disconnects. */
    public static void reset() {
        // Bumping both versions below makes open screens relayout against the empty state.
        definition = new AtlasDefinition();
        progress = new PlayerProgress();
        revision = Long.MIN_VALUE;
        ready = false;
        locked = false;
        canEdit = false;
        editMode = false;
        category = "";
        VIEWS.clear();
        SELECTION.clear();
        CALLBACKS.clear();
        resyncRequested = false;
        UNDO.clear();
        baseline = new AtlasDefinition();
        patchBefore = null;
        lastPatch = null;
        version++;
        progressVersion++;
    }

    public static View view(String cat) {
        return VIEWS.computeIfAbsent(cat, k -> new View());
    }

    public static void onFull(JsonObject o) {
        try {
            // Parsed into a local first, so a malformed definition leaves the current one in
            // place.
            var d = AtlasDefinition.fromJson(o.getAsJsonObject("definition"));
            definition = d;
            revision = o.get("revision").getAsLong();
            locked = o.get("locked").getAsBoolean();
            ready = true;
            resyncRequested = false;
            // A snapshot replaces the baseline, so a patch still waiting for its result is not
            // turned into an undo step against it.
            lastPatch = null;
            patchBefore = null;
            changed();
            SkillAtlas.LOGGER.debug("Received full skill atlas revision {} with {} nodes",
                    revision, definition.nodes.size());
        } catch (RuntimeException e) {
            SkillAtlas.LOGGER.error("Failed to read skill atlas definition from server: {}", e.toString());
        }
    }

    public static void onPatch(JsonObject o) {
        long rev = o.get("revision").getAsLong();
        // Only the next revision applies. At revision 7, patch 8 applies, while 7 or 9 triggers a
        // resync. Before the first snapshot every patch triggers a resync.
        if (!ready || rev != revision + 1) {
            SkillAtlas.LOGGER.debug("Skill atlas patch revision {} does not follow {}, requesting resync",
                    rev, revision);
            requestResync();
            return;
        }
        try {
            int previousNodes = definition.nodes.size();
            // The patch goes to a copy, so a failing patch leaves definition untouched.
            var next = definition.copy();
            EditOps.applyPatch(next, o);
            // baseline still holds the state before this patch here. changed() below replaces it,
            // so this line must come first.
            patchBefore = baseline;
            lastPatch = o;
            definition = next;
            revision = rev;
            changed();
            SkillAtlas.LOGGER.debug("Applied skill atlas patch revision {}: node count {} -> {}",
                    revision, previousNodes, definition.nodes.size());
        } catch (RuntimeException e) {
            SkillAtlas.LOGGER.warn("Failed to apply skill atlas patch: {}", e.toString());
            requestResync();
        }
    }

    private static void changed() {
        // Keeps the shown category valid: falls back to the first category in map order, or ""
        // when there are none.
        if (!definition.categories.containsKey(category)) {
            category = "";
            if (!definition.categories.isEmpty()) {
                category = definition.categories.keySet().iterator().next();
            }
        }
        // Selection may name nodes that no longer exist.
        SELECTION.removeIf(id -> !definition.nodes.containsKey(id));
        // A copy, so later local changes to definition do not move the undo reference.
        baseline = definition.copy();
        if (locked || !canEdit) {
            editMode = false;
        }
        version++;
    }

    public static void onProgress(PlayerProgress p, boolean edit) {
        progress = p;
        canEdit = edit;
        if (!edit || locked) {
            editMode = false;
        }
        progressVersion++;
    }

    public static void requestResync() {
        if (resyncRequested) {
            return;
        }
        resyncRequested = true;
        sendSmall(Payload.RESYNC);
    }

    /** Asks the server for the player's progress record. */
    public static void requestProgress() {
        sendSmall(Payload.PROGRESS);
    }

    private static void sendSmall(byte kind) {
        for (Payload p : Payload.split(kind, new JsonObject(), Payload.TO_SERVER_CHUNK)) {
            AtlasNetwork.CHANNEL.sendToServer(p);
        }
    }

    /**
     * Sends an undoable editor operation and returns its request id. The
     * callback, if any, fires with the server's result. Requests are split into
     * payload parts as needed.
     */
    public static int edit(JsonArray ops, Consumer<ResultPacket> callback) {
        return edit(ops, callback, true);
    }

    /**
     * Sends an editor operation and returns its request id. With
     * {@code undoable} a successful result records an undo step; undo's own
     * operations pass {@code false} so they are not recorded.
     */
    public static int edit(JsonArray ops, Consumer<ResultPacket> callback, boolean undoable) {
        // The callback is registered before any part is sent, so a result cannot arrive without
        // it.
        int id = nextRequest++;
        CALLBACKS.put(id, r -> {
            // An undo step is recorded only if the server's patch arrived before this result.
            // Otherwise lastPatch is null and nothing is recorded.
            if (undoable && r.ok() && lastPatch != null && patchBefore != null) {
                remember(patchBefore, lastPatch);
            }
            if (callback != null) {
                callback.accept(r);
            }
        });
        for (Payload p : Payload.split(Payload.EDIT, EditOps.request(id, ops), Payload.TO_SERVER_CHUNK)) {
            AtlasNetwork.CHANNEL.sendToServer(p);
        }
        return id;
    }

    public static void onResult(ResultPacket r) {
        // Removed, so each callback runs at most once. Unknown or repeated ids are ignored.
        Consumer<ResultPacket> cb = CALLBACKS.remove(r.request());
        if (cb != null) {
            cb.accept(r);
        }
        lastPatch = null;
        patchBefore = null;
    }

    /** Returns a copy of {@code before} (null if absent) and stores in
     * {@code differs[0]} whether it differs from {@code after}. */
    private static <T> T changedFrom(T before, T after, Function<T, Object> json,
            Function<T, T> copy, boolean[] differs) {
        // Both null counts as unchanged, and exactly one null as changed. Otherwise the JSON forms
        // are compared.
        differs[0] = before == null || after == null
                ? before != after
                : !json.apply(before).equals(json.apply(after));
        // Copied, so the undo step does not share objects with any definition.
        return before == null ? null : copy.apply(before);
    }

    /** Records one confirmed patch as an undo step, holding the state from
     * {@code before} for everything the patch changed. Entries the patch
     * touched without changing them are skipped. */
    private static void remember(AtlasDefinition before, JsonObject patch) {
        Undo u = new Undo();
        boolean[] differs = new boolean[1];
        JsonObject nodes = patch.getAsJsonObject("nodes");
        if (nodes != null) {
            for (String id : nodes.keySet()) {
                // before is the state prior to the patch, and baseline is already the state after
                // it.
                SkillNode b = changedFrom(before.nodes.get(id), baseline.nodes.get(id),
                        SkillNode::toJson, SkillNode::copy, differs);
                if (differs[0]) {
                    u.nodes.put(id, b);
                }
            }
        }
        if (patch.has("meta") && patch.get("meta").getAsBoolean()) {
            // The union of ids catches both entries the patch added (absent before) and entries it
            // removed (absent after).
            var ids = new LinkedHashSet<>(before.categories.keySet());
            ids.addAll(baseline.categories.keySet());
            for (String id : ids) {
                Category b = changedFrom(before.categories.get(id), baseline.categories.get(id),
                        Category::toJson, Category::copy, differs);
                if (differs[0]) {
                    u.categories.put(id, b);
                }
            }
            ids = new LinkedHashSet<>(before.pools.keySet());
            ids.addAll(baseline.pools.keySet());
            for (String id : ids) {
                PointPool b = changedFrom(before.pools.get(id), baseline.pools.get(id),
                        PointPool::toJson, PointPool::copy, differs);
                if (differs[0]) {
                    u.pools.put(id, b);
                }
            }
            // The previous order is kept only when the patch changed it.
            List<String> order = new ArrayList<>(before.categories.keySet());
            if (!order.equals(new ArrayList<>(baseline.categories.keySet()))) {
                u.order = order;
            }
        }
        JsonObject texts = patch.getAsJsonObject("texts");
        if (texts != null) {
            u.keys.addAll(texts.keySet());
        }
        // Text keys referenced by the restored entries are restored as well.
        AtlasDefinition restored = new AtlasDefinition();
        u.nodes.forEach((id, n) -> { if (n != null) restored.nodes.put(id, n); });
        u.categories.forEach((id, c) -> { if (c != null) restored.categories.put(id, c); });
        u.pools.forEach((id, p) -> { if (p != null) restored.pools.put(id, p); });
        // Adds to u.keys the text keys used by the restored entries. Each key then gets the
        // entries it had before the patch, so restored entries show their old texts.
        AtlasTexts.collect(restored, u.keys);
        for (String key : u.keys) {
            u.texts.set(key, before.texts.entries(key));
        }
        if (u.isEmpty()) {
            // Nothing changed, so there is nothing to undo.
            return;
        }
        UNDO.addLast(u);
        while (UNDO.size() > MAX_UNDO) {
            UNDO.removeFirst();
        }
        SkillAtlas.LOGGER.debug("Recorded undo step: {} nodes, {} categories, {} pools, {} text keys, {} steps stored",
                u.nodes.size(), u.categories.size(), u.pools.size(), u.keys.size(), UNDO.size());
    }

    /** True when there is something to undo this session. */
    public static boolean canUndo() {
        return !UNDO.isEmpty();
    }

    /** Pops the newest undo step and sends it back as a normal operation.
     * Returns false when there was nothing to undo. */
    public static boolean undo(Consumer<ResultPacket> callback) {
        // The newest step is removed before sending, and a failed result does not put it back.
        Undo u = UNDO.pollLast();
        if (u == null) {
            return false;
        }
        // Entries absent from the current definition have been deleted since,
        // so undo recreates them.
        AtlasDefinition cur = baseline;
        JsonArray ops = new JsonArray();
        // Pools and categories are written before node ops and deleted after node deletions. Keep
        // this order when adding op kinds.
        u.pools.forEach((id, p) -> {
            if (p != null) {
                ops.add(EditOps.poolOp(p, !cur.pools.containsKey(id)));
            }
        });
        u.categories.forEach((id, c) -> {
            if (c != null) {
                ops.add(EditOps.categoryOp(c, !cur.categories.containsKey(id)));
            }
        });
        if (u.order != null) {
            ops.add(EditOps.orderCategoriesOp(u.order));
        }
        // Nodes the change created are deleted together in one op. Ones already gone are skipped.
        List<String> removed = new ArrayList<>();
        u.nodes.forEach((id, n) -> {
            if (n != null) {
                ops.add(EditOps.nodeOp(n, !cur.nodes.containsKey(id)));
            } else if (cur.nodes.containsKey(id)) {
                removed.add(id);
            }
        });
        if (!removed.isEmpty()) {
            ops.add(EditOps.deleteNodesOp(removed));
        }
        u.categories.forEach((id, c) -> {
            if (c == null && cur.categories.containsKey(id)) {
                ops.add(EditOps.deleteOp("delete_category", id));
            }
        });
        u.pools.forEach((id, p) -> {
            if (p == null && cur.pools.containsKey(id)) {
                ops.add(EditOps.deleteOp("delete_pool", id));
            }
        });
        if (!u.keys.isEmpty()) {
            ops.add(EditOps.textsOp(u.texts, u.keys));
        }
        SkillAtlas.LOGGER.debug("Undoing edit with {} ops, {} steps left", ops.size(), UNDO.size());
        // Undo itself is not recorded, so it cannot be undone.
        edit(ops, callback, false);
        return true;
    }

    public static void learn(String node) {
        // Learning bypasses the request id path, so no callback or undo step is involved.
        AtlasNetwork.CHANNEL.sendToServer(new LearnPacket(node));
    }

    public static List<SkillNode> nodesIn(String cat) {
        return definition.nodesIn(cat);
    }
}
