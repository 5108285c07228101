// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public class Resource {
    private final ResourceLocation id;

    public Resource(ResourceLocation id) {
        this.id = id;
    }

    public InputStream m_215507_() throws IOException {
        return ResourceManager.open(id);
    }
}
