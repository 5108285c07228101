package com.hp.skillatlas.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hp.skillatlas.AtlasConfig;
import com.hp.skillatlas.ItemCosts;
import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasException;
import com.hp.skillatlas.data.AtlasLogic;
import com.hp.skillatlas.data.AtlasTexts;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.DefaultAtlas;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Json;
import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.SkillLevel;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.network.Payload;
import com.hp.skillatlas.network.PayloadAssembler;
import com.hp.skillatlas.network.ProgressPacket;
import com.hp.skillatlas.network.ResultPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server side source of truth. Owns the loaded atlas definition and the per player progress. Client edits go through
 * {@link #edit}, which validates, applies, bumps the revision, schedules a save and broadcasts a small patch to every
 * connected player.
 */
public final class AtlasServer {

    /**
     * Debounce for the file write: each committed edit resets the countdown, and tick() saves on
     * the 41st tick after the last edit, once the timer passes from 0 to -1.
     */
    private static final int SAVE_DELAY = 40;
    /**
     * Minimum ticks between two honoured full resync requests from one player.
     */
    private static final int RESYNC_COOLDOWN = 100;
    /**
     * Minimum ticks between two honoured progress requests from one player, and the interval
     * between PENDING_SYNC batches.
     */
    private static final int PROGRESS_COOLDOWN = 10;

    private static MinecraftServer server;
    private static ProgressData data;
    private static AtlasDefinition definition = new AtlasDefinition();
    /**
     * Sent with every full payload and patch. It is bumped on every load, failed or not, and on
     * every committed edit.
     */
    private static long revision;
    /** Last load failed. The last good atlas stays active but editing is locked. */
    private static boolean loadFailed;
    private static String loadError = "";
    private static int saveTimer = -1;
    private static int ticks;
    /** Cached serialized definition payloads, invalidated whenever the definition changes. */
    private static List<Payload> fullCache;

    private static final Map<UUID, PayloadAssembler> ASSEMBLERS = new HashMap<>();
    private static final Map<UUID, Integer> RESYNC_TIMES = new HashMap<>();
    private static final Map<UUID, Integer> PROGRESS_TIMES = new HashMap<>();
    /** Players waiting for a progress resend, flushed in a batch every few ticks. */
    private static final Set<UUID> PENDING_SYNC = new HashSet<>();

    private AtlasServer() {
    }

    public static AtlasDefinition definition() {
        return definition;
    }

    public static boolean loadFailed() {
        return loadFailed;
    }

    public static String loadError() {
        return loadError;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ProgressData data() {
        return data;
    }

    public static PlayerProgress progress(ServerPlayer player) {
        return data.of(player.m_20148_());
    }

    public static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("skill_atlas").resolve("atlas.json");
    }

    /** Folder of per language JSON files next to {@link #file()}. */
    public static Path langDir() {
        return file().resolveSibling("lang");
    }

    /** Display text in the sender's language, falling back to English when the sender is not a player. */
    public static String text(String raw, CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        return definition.texts.display(raw, player == null ? "en_us" : player.getLanguage());
    }

    public static void start(MinecraftServer minecraftServer) {
        server = minecraftServer;
        data = ProgressData.get(minecraftServer);
        // Reset before loading, so a failed first load leaves an empty, locked atlas active rather
        // than one from a previous server.
        definition = new AtlasDefinition();
        // Seeded from the clock instead of 0, so revisions do not restart at a small number after
        // a restart.
        revision = System.currentTimeMillis();
        loadFailed = false;
        loadError = "";
        load();
    }

    public static void stop() {
        // A pending debounced save must run before the definition is cleared below. save() itself
        // skips writing while the load is marked failed.
        if (saveTimer >= 0) {
            save();
        }

        server = null;
        data = null;
        definition = new AtlasDefinition();
        fullCache = null;
        saveTimer = -1;
        ASSEMBLERS.clear();
        RESYNC_TIMES.clear();
        PROGRESS_TIMES.clear();
        PENDING_SYNC.clear();
        RewardManager.clear();
    }

    /**
     * Load the atlas file from disk, creating the default example when it is missing. A broken file is rejected whole:
     * the server keeps its last good definition and flips editing off instead of overwriting the user data.
     *
     * @return true when the file was loaded fine
     */
    public static boolean load() {
        Path path = file();
        try {
            AtlasDefinition next;
            if (Files.exists(path)) {
                String text = Files.readString(path, StandardCharsets.UTF_8);
                next = AtlasDefinition.fromJson(JsonParser.parseString(text).getAsJsonObject());
                // Texts already on disk are read before migrating, so migration and pruning see
                // the full text table.
                readLangs(next);

                // An existing file is rewritten only when migration or pruning changed something.
                // An up to date file is left byte for byte as it is.
                if (migrate(next)) {
                    write(path, next);
                }
            } else {
                next = DefaultAtlas.create();
                // The generated default must pass validation before it is written out as the
                // user's file.
                next.validate();
                migrate(next);
                write(path, next);
                SkillAtlas.LOGGER.info("Created default skill atlas at {}", path);
            }

            // Reached only when every step above succeeded. Any exception skips this, and the
            // previous definition stays active.
            definition = next;
            loadFailed = false;
            loadError = "";
            SkillAtlas.LOGGER
                .info("Loaded skill atlas with {} nodes, {} categories, {} point pools", next.nodes.size(),
                    next.categories.size(), next.pools.size());
        } catch (AtlasException e) {
            // Atlas errors carry a readable message. Other failures are logged with toString so
            // the exception type is kept.
            fail(path, e.getMessage());
        } catch (IOException | RuntimeException e) {
            fail(path, e.toString());
        }

        // Runs on failure too: the cache is cleared so the next full payload carries locked=true,
        // and point tracking is rebuilt from whichever definition is active.
        revision++;
        fullCache = null;
        PointTracker.rebuild(definition);
        return !loadFailed;
    }

    private static void fail(Path path, String error) {
        loadFailed = true;
        loadError = error;
        SkillAtlas.LOGGER.error(
            "Failed to load skill atlas from {}: {}. "
                + "Editing is disabled until the file is fixed and /skillatlas reload succeeds",
            path, error
        );
    }

    /**
     * Loads every {@code lang/<code>.json} file next to the atlas file into the text table. Names failing
     * {@link AtlasTexts#validLang} and unparsable files are skipped with a warning so one bad file cannot block the rest.
     */
    private static void readLangs(AtlasDefinition atlas) throws IOException {
        Path dir = langDir();
        if (!Files.isDirectory(dir)) {
            return;
        }

        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString();
                // The "*.json" glob guarantees the suffix, so cutting 5 characters leaves the
                // code, e.g. "zh_cn.json" gives "zh_cn".
                String lang = name.substring(0, name.length() - 5);
                if (!AtlasTexts.validLang(lang)) {
                    SkillAtlas.LOGGER.warn("Ignoring skill atlas language file with invalid name: {}", f);
                    continue;
                }

                // Only runtime parse errors are skipped per file. An IOException from reading one
                // file leaves this method and fails the whole load.
                try {
                    atlas.texts.readLang(
                        lang, JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (RuntimeException e) {
                    SkillAtlas.LOGGER.warn("Failed to read skill atlas language file {}: {}", f, e.toString());
                }
            }
        }

        SkillAtlas.LOGGER
            .debug("Loaded skill atlas texts: {} languages, {} keys", atlas.texts.langs.size(),
                atlas.texts.keys().size());
    }

    /**
     * Brings an older atlas file up to the current format. Display texts inlined as {@code skill_atlas.*} values that
     * the bundled language files translate move to {@link AtlasTexts}, each stored under its own generated translation
     * key. Unused text keys are pruned afterwards.
     *
     * @return true when anything changed and the file needs rewriting
     */
    private static boolean migrate(AtlasDefinition atlas) {
        // a broken or missing jar resource just disables migration, the inlined text stays as it is
        Map<String, JsonObject> bundled = new HashMap<>();
        // Only these two bundled languages feed migration. A missing resource gives null and is
        // skipped without a warning.
        for (String lang : new String[] { "en_us", "zh_cn" }) {
            try (InputStream in = AtlasServer.class
                .getResourceAsStream("/assets/skill_atlas/lang/" + lang + ".json")) {
                if (in != null) {
                    bundled.put(
                        lang, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    );
                }
            } catch (IOException | RuntimeException e) {
                SkillAtlas.LOGGER.warn("Failed to read bundled language {}: {}", lang, e.toString());
            }
        }

        // Counts entities, not fields: a node whose name and tooltip both moved counts once.
        int migrated = 0;
        for (SkillNode n : atlas.nodes.values()) {
            String name = migrate(atlas, bundled, AtlasTexts.key("node", n.id, "name"), n.name);
            String aliases = migrate(atlas, bundled, AtlasTexts.key("node", n.id, "aliases"), n.aliases);
            String tooltip = migrate(atlas, bundled, AtlasTexts.key("node", n.id, "tooltip"), n.tooltip);
            if (!name.equals(n.name) || !aliases.equals(n.aliases) || !tooltip.equals(n.tooltip)) {
                migrated++;
            }

            n.name = name;
            n.aliases = aliases;
            n.tooltip = tooltip;
        }

        for (Category c : atlas.categories.values()) {
            String name = migrate(atlas, bundled, AtlasTexts.key("category", c.id, "name"), c.name);
            if (!name.equals(c.name)) {
                migrated++;
            }

            c.name = name;
        }

        for (PointPool p : atlas.pools.values()) {
            String name = migrate(atlas, bundled, AtlasTexts.key("pool", p.id, "name"), p.name);
            String description = migrate(atlas, bundled, AtlasTexts.key("pool", p.id, "description"), p.description);
            if (!name.equals(p.name) || !description.equals(p.description)) {
                migrated++;
            }

            p.name = name;
            p.description = description;
        }

        // Pruning runs even when nothing migrated, so a file with only unused text keys still
        // counts as changed and gets rewritten.
        EditOps.Changes pruned = new EditOps.Changes();
        EditOps.prune(atlas, pruned);
        if (migrated <= 0 && pruned.texts.isEmpty()) {
            return false;
        }

        SkillAtlas.LOGGER
            .info("Migrated {} skill atlas entries to generated translation keys, pruned {} unused keys", migrated,
                pruned.texts.size());
        return true;
    }

    private static String migrate(
        AtlasDefinition atlas, Map<String, JsonObject> bundled, String own, String raw
    ) {
        // Empty text, an existing translation key, or text outside the skill_atlas. prefix is
        // returned unchanged.
        if (raw.isEmpty() || AtlasTexts.isKey(raw) || !raw.startsWith("skill_atlas.")) {
            return raw;
        }

        // Insertion order follows the bundled map. For example, "skill_atlas.x" found only in
        // en_us stores {en_us: value} under the node's own key and returns that key.
        Map<String, String> found = new LinkedHashMap<>();
        bundled.forEach((lang, o) -> { if (o.has(raw)) found.put(lang, o.get(raw).getAsString()); });
        if (found.isEmpty()) {
            // no bundled translation for this key: leave it be
            return raw;
        }

        atlas.texts.set(own, found);
        return own;
    }

    /** Saves the atlas file and one {@code lang/<code>.json} per language in the text table or already on disk. */
    private static void write(Path path, AtlasDefinition atlas) throws IOException {
        Files.createDirectories(path.getParent());
        writeFile(path, Json.PRETTY.toJson(atlas.toJson()));

        // languages present on disk but gone from the table are rewritten empty
        Path dir = langDir();
        // Sorted, so language files are written in a stable order.
        Set<String> langs = new TreeSet<>(atlas.texts.langs.keySet());
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                for (Path f : files) {
                    String name = f.getFileName().toString();
                    String lang = name.substring(0, name.length() - 5);
                    if (AtlasTexts.validLang(lang)) {
                        langs.add(lang);
                    }
                }
            }
        }

        // The lang folder is created only when at least one language file will be written.
        if (!langs.isEmpty()) {
            Files.createDirectories(dir);
        }

        // A language that is on disk but has no table entry is written as an empty object.
        // Otherwise readLangs would load its stale translations back on the next load.
        for (String lang : langs) {
            writeFile(
                dir.resolve(lang + ".json"), Json.PRETTY.toJson(AtlasTexts.langJson(atlas.texts.langs.getOrDefault(lang, Map.of())))
            );
        }
    }

    private static void writeFile(Path path, String content) throws IOException {
        // Writing to a sibling temp file first means a failed write leaves the existing file as it
        // was.
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(tmp, content, StandardCharsets.UTF_8);

        // keep a backup of the previous file next to it
        if (Files.exists(path)) {
            // Only one backup is kept. Each save overwrites the previous .bak.
            Files.copy(path, path.resolveSibling(path.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        }

        try {
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // some file systems do not support atomic moves, fall back to a plain replace
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void save() {
        // Cleared before writing, so a failed write is logged once and not retried every tick.
        saveTimer = -1;
        // While the on disk file is broken, the last good definition is never written over it.
        if (loadFailed) {
            return;
        }

        try {
            write(file(), definition);
        } catch (IOException e) {
            SkillAtlas.LOGGER.error("Failed to save skill atlas: {}", e.toString());
        }
    }

    public static void tick() {
        ticks++;
        // The countdown stays at -1 when no save is pending.
        if (saveTimer >= 0 && --saveTimer < 0) {
            save();
        }

        // Progress resends are batched every PROGRESS_COOLDOWN ticks, so a player marked several
        // times in between gets one packet.
        if (ticks % PROGRESS_COOLDOWN == 0 && !PENDING_SYNC.isEmpty() && server != null) {
            for (UUID id : PENDING_SYNC) {
                ServerPlayer player = server.m_6846_().m_11259_(id);
                if (player != null) {
                    sendProgress(player);
                }
            }

            // Players who went offline before the batch are dropped along with the rest.
            PENDING_SYNC.clear();
        }
    }

    public static boolean canEdit(ServerPlayer player) {
        return player.m_20310_(AtlasConfig.EDIT_PERMISSION.get());
    }

    /** Queues a progress resend for the player on the next sync batch. */
    public static void markSync(ServerPlayer player) {
        PENDING_SYNC.add(player.m_20148_());
    }

    public static void login(ServerPlayer player) {
        PlayerProgress p = progress(player);
        // Seeding runs even with a failed load. Only the migration below waits for a valid atlas.
        boolean changed = p.seed(definition);

        // a broken atlas can not rehome points, the saved progress waits untouched until a valid file is loaded
        if (!loadFailed && p.migrate(definition, null)) {
            changed = true;
        }

        if (changed) {
            data.m_77762_();
        }

        RewardManager.refresh(player);
        // The definition is sent to the player before their progress.
        sendFull(player);
        sendProgress(player);
    }

    public static void logout(ServerPlayer player) {
        UUID id = player.m_20148_();
        // Drops any partly assembled edit batch and the request cooldowns, so nothing is carried
        // over to the next login.
        ASSEMBLERS.remove(id);
        RESYNC_TIMES.remove(id);
        PROGRESS_TIMES.remove(id);
        PENDING_SYNC.remove(id);
        RewardManager.forget(id);
    }

    private static List<Payload> full() {
        // Built once per revision. load() and committed edits set it back to null.
        if (fullCache == null) {
            JsonObject o = new JsonObject();
            o.addProperty("revision", revision);
            // Tells clients that editing is locked after a failed load.
            o.addProperty("locked", loadFailed);
            JsonObject def = definition.toJson();
            // display texts ride in the same payload as the definition
            def.add("texts", definition.texts.toJson());
            o.add("definition", def);
            // The full definition; committed edits send PATCH payloads with the same split size.
            fullCache = Payload.split(Payload.FULL, o, Payload.TO_CLIENT_CHUNK);
        }

        return fullCache;
    }

    public static void sendFull(ServerPlayer player) {
        for (Payload p : full()) {
            AtlasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), p);
        }
    }

    public static void broadcastFull() {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendFull(player);
        }
    }

    public static void sendProgress(ServerPlayer player) {
        PlayerProgress current = progress(player);
        // Any pending experience refund is paid out before the progress snapshot is sent.
        long experienceRefund = current.takeExperienceRefund();
        if (experienceRefund > 0) {
            ExperienceCosts.refund(player, experienceRefund);
            data.m_77762_();
        }

        CompoundTag tag = current.save();
        // payment and seeding bookkeeping stays on the server
        tag.m_128473_("payments");
        tag.m_128473_("seeded");
        AtlasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ProgressPacket(tag, canEdit(player)));
    }

    public static void result(ServerPlayer player, int request, boolean ok, String key, List<String> args) {
        AtlasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ResultPacket(request, ok, key, args));
    }

    public static void receive(ServerPlayer player, Payload p) {
        UUID id = player.m_20148_();

        if (p.kind == Payload.EDIT) {
            if (!canEdit(player)) {
                // Only the first part of a rejected batch is answered, so a multi-part batch
                // yields one rejection, not one per part.
                if (p.index == 0) {
                    result(player, 0, false, "skill_atlas.error.no_permission", List.of());
                }

                // Discards parts already collected, so a batch started before permission was lost
                // cannot complete later.
                ASSEMBLERS.remove(id);
                return;
            }

            // One assembler per player, created on that player's first edit part.
            PayloadAssembler.Complete c = ASSEMBLERS.computeIfAbsent(id, k -> new PayloadAssembler(Payload.TO_SERVER_CHUNK)).accept(p);
            if (c != null) {
                edit(player, c.json());
            }

            return;
        }

        if (p.kind != Payload.RESYNC && p.kind != Payload.PROGRESS) {
            return;
        }

        int cooldown = PROGRESS_COOLDOWN;
        Map<UUID, Integer> times = PROGRESS_TIMES;

        if (p.kind == Payload.RESYNC) {
            cooldown = RESYNC_COOLDOWN;
            times = RESYNC_TIMES;
        }

        Integer last = times.get(id);

        // Only single-part requests are honoured. The timestamp is recorded only when a request is
        // served, so refused requests do not extend the cooldown.
        if (p.total == 1 && (last == null || ticks - last >= cooldown)) {
            times.put(id, ticks);

            if (p.kind == Payload.RESYNC) {
                sendFull(player);
            }

            sendProgress(player);
        }
    }

    /**
     * Validates a batch of edit operations against a private copy and commits the whole batch atomically. Nothing
     * changes unless every operation validates; then the revision is bumped, every player gets a patch and the file is
     * rewritten shortly after.
     */
    private static void edit(ServerPlayer player, JsonObject json) {
        int request = 0;

        try {
            // A missing or non-numeric request id leaves it at 0. The edit is still processed and
            // answered.
            request = json.get("request").getAsInt();
        } catch (RuntimeException ignored) {
        }

        if (loadFailed) {
            result(player, request, false, "skill_atlas.error.load_failed", List.of());
            return;
        }

        // All operations run on a copy, so any failure below leaves the live definition untouched.
        AtlasDefinition next = definition.copy();
        EditOps.Changes changes;
        try {
            changes = EditOps.apply(next, Json.array(json, "ops"), AtlasTexts.lang(player.getLanguage()));
            next.validate();
            // Gets both the old and new definitions along with the change set.
            RegistryCheck.check(definition, next, changes, player);
        } catch (AtlasException e) {
            result(player, request, false, e.key(), e.args());
            return;
        } catch (RuntimeException e) {
            SkillAtlas.LOGGER.warn("Rejected malformed atlas edit from {}: {}", player.m_36316_().getName(), e.toString());
            result(player, request, false, "skill_atlas.error.malformed", List.of());
            return;
        }

        // An accepted batch that changed nothing is reported as success, without a revision bump,
        // broadcast or save.
        if (!changes.isEmpty()) {
            definition = next;
            revision++;
            fullCache = null;
            saveTimer = SAVE_DELAY;
            PointTracker.rebuild(definition);

            // The patch is built after the revision bump, so it carries the new revision.
            List<Payload> patch = Payload.split(Payload.PATCH, EditOps.patch(definition, changes, revision), Payload.TO_CLIENT_CHUNK);
            for (ServerPlayer target : server.m_6846_().m_11314_()) {
                for (Payload part : patch) {
                    AtlasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), part);
                }
            }

            // shrunk nodes can leave dangling progress: rehome affected players right away
            definitionChanged(changes.shrunk);
            SkillAtlas.LOGGER
                .debug("Applied atlas edit from {}: {} nodes, meta {}, {} text keys in {}",
                    player.m_36316_().getName(), changes.nodes.size(), changes.meta, changes.texts.size(), player.getLanguage());
        }

        // Committed and empty batches both answer success.
        result(player, request, true, "", List.of());
    }

    /**
     * The definition just changed (edit or reload): re-seed every online player, let shrunk nodes migrate affected
     * levels, refresh reward grants and queue a progress resend for changed players. Offline players get caught up on
     * login.
     *
     * @param shrunk nodes deleted or left with fewer levels, or null to scan everything (reload)
     */
    public static void definitionChanged(Set<String> shrunk) {
        boolean dirty = false;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            PlayerProgress p = progress(player);
            boolean changed = p.seed(definition);
            // An empty set means no node shrank, so migration is skipped. Null means migrate
            // scans everything, as after a reload.
            if (shrunk != null && shrunk.isEmpty()) {
                // no nodes shrunk: nothing to migrate
            } else if (p.migrate(definition, shrunk)) {
                changed = true;
            }

            if (changed) {
                dirty = true;
                // Resends are queued for the next batch instead of being sent here.
                markSync(player);
            }

            RewardManager.refresh(player);
        }

        if (dirty) {
            data.m_77762_();
        }
    }

    /** Reloads the atlas file and resyncs everyone. */
    public static boolean reload() {
        boolean ok = load();
        // Sent even when the load failed, so clients pick up the locked flag and new revision.
        broadcastFull();
        if (ok) {
            // Progress is seeded and migrated only against a definition that loaded fine.
            definitionChanged(null);
        }

        return ok;
    }

    /** Buys the next level if the player can afford it. */
    public static void learn(ServerPlayer player, String nodeId) {
        PlayerProgress p = progress(player);
        SkillNode n = definition.nodes.get(nodeId);
        AtlasLogic.Check check = AtlasLogic.check(
            definition, n, p, costs -> ItemCosts.has(player.m_150109_(), costs), ExperienceCosts.available(player)
        );
        // A node that passes every other check but is not visible to the player is reported as
        // locked.
        if (check == AtlasLogic.Check.OK && !AtlasLogic.visible(definition, n, p)) {
            check = AtlasLogic.Check.LOCKED;
        }

        int level = p.level(nodeId);

        if (check != AtlasLogic.Check.OK) {
            // For example, Check.NO_POINTS becomes "skill_atlas.learn.no_points". A request id of
            // -1 marks results not tied to a client edit batch.
            result(player, ResultPacket.LEARN, false, "skill_atlas.learn." + check.name().toLowerCase(Locale.ROOT), List.of(nodeId));
            sendProgress(player);
            return;
        }

        // The current level is the index of the next level: a node at level 2 buys levels.get(2),
        // its third level.
        SkillLevel next = n.levels.get(level);
        boolean experience = definition.usesExperience(n, next);
        // Experience is taken before items. If the items then fail, the experience is refunded, so
        // a failed purchase keeps neither payment.
        if (experience && !ExperienceCosts.spend(player, next.cost)) {
            result(player, ResultPacket.LEARN, false, "skill_atlas.learn.experience_blocked", List.of(nodeId));
            sendProgress(player);
            return;
        }
        if (!ItemCosts.consume(player.m_150109_(), next.items)) {
            if (experience) {
                ExperienceCosts.refund(player, next.cost);
            }

            result(player, ResultPacket.LEARN, false, "skill_atlas.learn.no_items", List.of(nodeId));
            sendProgress(player);
            return;
        }

        if (!next.items.isEmpty()) {
            SkillAtlas.LOGGER.debug(
                "Consumed {} delivery item requirement(s) from {} for skill {} level {}",
                next.items.size(), player.m_36316_().getName(), n.id, level + 1
            );
        }

        String pool = definition.poolOf(n);
        // Experience payments are recorded under the "@experience" pool name. Points are deducted
        // only for pool-paid levels.
        if (experience) {
            pool = "@experience";
        } else {
            p.addPoints(pool, -next.cost);
        }

        // Payments are aligned to the current level before this level's payment is recorded.
        p.alignPayments(n.id, level);
        p.recordPayment(n.id, pool, next.cost);
        if (experience) {
            SkillAtlas.LOGGER.debug(
                "Spent {} experience points for {} learning {} level {}",
                next.cost, player.m_36316_().getName(), n.id, level + 1
            );
        }
        p.setLevel(n.id, level + 1);
        data.m_77762_();
        RewardManager.refresh(player);
        RewardManager.runCommands(player, next);
        sendProgress(player);
        result(player, ResultPacket.LEARN, true, "skill_atlas.learn.ok", List.of(n.id, String.valueOf(level + 1)));
    }

    /**
     * Sets a node level for free: a target above the current level runs the commands of every newly gained level, a
     * lower target truncates the node to it.
     *
     * @return the resulting level
     */
    public static int grant(ServerPlayer player, SkillNode n, int target) {
        PlayerProgress p = progress(player);
        int current = p.level(n.id);
        // The target is clamped to 0..maxLevel: with maxLevel 5, a target of 7 gives 5 and -3
        // gives 0.
        int level = Math.max(0, Math.min(n.maxLevel(), target));

        if (level < current) {
            p.truncate(n.id, level);
        } else if (level > current) {
            // heal a hole so all levels up to the current one are owned and paid before raising over it
            p.alignPayments(n.id, current);
            p.alignPayments(n.id, level);
            p.setLevel(n.id, level);
        }

        data.m_77762_();
        RewardManager.refresh(player);

        // Runs commands only for newly gained levels, by index from current up to level - 1.
        // Lowering or keeping the level runs none.
        for (int i = current; i < level; i++) {
            RewardManager.runCommands(player, n.levels.get(i));
        }

        sendProgress(player);
        return level;
    }

    /**
     * Resets nodes to level 0, refunding every recorded payment to its pool. Returns the refunded points per pool.
     */
    public static Map<String, Long> reset(ServerPlayer player, Collection<String> nodes) {
        PlayerProgress p = progress(player);
        Map<String, Long> refunds = new HashMap<>();

        List<String> ids = new ArrayList<>(nodes);
        for (String id : ids) {
            // Refunds from all nodes are summed per pool, e.g. 3 and 5 from pool "a" report a:8.
            p.truncate(id, 0).forEach((pool, v) -> refunds.merge(pool, v, Long::sum));
        }

        data.m_77762_();
        RewardManager.refresh(player);
        sendProgress(player);
        return refunds;
    }
}
