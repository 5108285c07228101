// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.world.level.storage;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

// Keeps one instance per name, loaded from <dir>/<name>.snbt ({data: ...} as SNBT text) when that file exists;
// save() writes the dirty ones back.
public class DimensionDataStorage {
    public final Map<String, SavedData> cache = new HashMap<>();
    private final Path dir;

    public DimensionDataStorage(Path dir) {
        this.dir = dir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, k -> {
            // Minecraft reads compressed binary NBT from <name>.dat instead of this text file.
            Path file = dir.resolve(name + ".snbt");
            if (!Files.exists(file)) return create.get();
            // A read or parse failure throws here; Minecraft logs it and falls back to create.
            try {
                return load.apply(TagParser.m_129359_(Files.readString(file, StandardCharsets.UTF_8)).m_128469_("data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (CommandSyntaxException e) {
                throw new IllegalStateException(file + ": " + e.getMessage(), e);
            }
        });
    }

    public void save() throws IOException {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().dirty) continue;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            Files.createDirectories(dir);
            Files.writeString(dir.resolve(e.getKey() + ".snbt"), file.toString(), StandardCharsets.UTF_8);
            e.getValue().dirty = false;
        }
    }
}
