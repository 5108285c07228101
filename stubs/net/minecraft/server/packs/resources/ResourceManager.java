// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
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

    // Every file under assets/<namespace>/<folder>/ in the classpath's folders and jars that the filter takes.
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                List<String> names = new ArrayList<>();
                if (root.getProtocol().equals("jar")) {
                    for (JarEntry e : Collections.list(((JarURLConnection) root.openConnection()).getJarFile().entries())) names.add(e.getName());
                } else {
                    Path base = Path.of(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("assets"))) {
                        files.forEach(f -> names.add(base.relativize(f).toString().replace('\\', '/')));
                    }
                }
                for (String name : names) {
                    String[] parts = name.split("/", 3);
                    if (parts.length == 3 && parts[0].equals("assets") && parts[2].startsWith(folder + "/")) {
                        ResourceLocation id = new ResourceLocation(parts[1], parts[2]);
                        if (filter.test(id)) found.put(id, new Resource(id));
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
