// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

// Reads assets/<namespace>/<path> from the classpath.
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

    // Every file under assets/<namespace>/<folder>/ in the classpath's folders that the filter takes.
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only folder roots are walked, so assets inside a jar are not listed, though open
                // and m_213713_ still read them.
                if (!root.getProtocol().equals("file")) continue;
                Path assets = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(assets)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String[] parts = assets.relativize(f).toString().replace('\\', '/').split("/", 2);
                        // Files.walk also yields folders, so a subfolder under the folder is
                        // listed like a file.
                        if (parts.length == 2 && parts[1].startsWith(folder + "/")) {
                            ResourceLocation id = new ResourceLocation(parts[0], parts[1]);
                            if (filter.test(id)) found.put(id, new Resource(id));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // An unreadable classpath entry lists nothing further.
        }
        return found;
    }

    public InputStream m_215595_(ResourceLocation id) throws IOException {
        return open(id);
    }
}
