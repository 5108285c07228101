/*
 * Keeps every player's PlayerProgress in one SavedData map keyed by UUID, stored under
 * skill_atlas_players in the data storage of the level returned by m_129783_. get loads the data
 * through load, or starts it empty with the constructor. of hands out entries and creates them on
 * first access. The save override writes each entry into a "players" compound keyed by the UUID
 * string, which load reads back.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAtlas;
import com.hp.skillatlas.data.PlayerProgress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player skill progress, saved as overworld data under
 * {@code skill_atlas_players}.
 */
public final class ProgressData extends SavedData {

    private static final String NAME = "skill_atlas_players";

    private final Map<UUID, PlayerProgress> players = new HashMap<>();

    public static ProgressData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ProgressData::load, ProgressData::new, NAME);
    }

    public PlayerProgress of(UUID id) {
        // A newly created entry does not mark the data dirty here. It is written only after
        // something marks it dirty, as PointTracker.progress does.
        return players.computeIfAbsent(id, key -> new PlayerProgress());
    }

    public Map<UUID, PlayerProgress> all() {
        // A read-only view, so entries can only be added through of.
        return Collections.unmodifiableMap(players);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        players.forEach((id, progress) -> all.m_128365_(id.toString(), progress.save()));
        tag.m_128365_("players", all);
        return tag;
    }

    public static ProgressData load(CompoundTag tag) {
        ProgressData data = new ProgressData();
        CompoundTag all = tag.m_128469_("players");
        for (String key : all.m_128431_()) {
            try {
                // An entry that throws IllegalArgumentException, such as a key that is not a UUID,
                // is logged and dropped instead of failing the whole load.
                data.players.put(UUID.fromString(key), PlayerProgress.load(all.m_128469_(key)));
            } catch (IllegalArgumentException e) {
                SkillAtlas.LOGGER.warn("Skipped invalid player entry {} in skill atlas data", key);
            }
        }
        return data;
    }

}
