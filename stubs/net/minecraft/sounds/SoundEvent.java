// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    public final ResourceLocation id;

    public SoundEvent(ResourceLocation id) {
        this.id = id;
    }
}
