// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

// display is null for advancements that are not shown.
public class Advancement {
    private final ResourceLocation id;
    private final DisplayInfo display;

    public Advancement(ResourceLocation id, DisplayInfo display) {
        this.id = id;
        this.display = display;
    }

    public ResourceLocation m_138327_() {
        return id;
    }

    public DisplayInfo m_138320_() {
        return display;
    }
}
