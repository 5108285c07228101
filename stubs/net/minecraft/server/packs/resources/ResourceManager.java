// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

// Reads assets/<namespace>/<path> from the classpath; listing finds nothing.
public class ResourceManager {
    static InputStream open(ResourceLocation id) throws IOException {
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + id.m_135827_() + "/" + id.m_135815_());
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        boolean found = ResourceManager.class.getClassLoader().getResource("assets/" + id.m_135827_() + "/" + id.m_135815_()) != null;
        return found ? Optional.of(new Resource(id)) : Optional.empty();
    }

    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        return Map.of();
    }

    public InputStream m_215595_(ResourceLocation id) throws IOException {
        return open(id);
    }
}
