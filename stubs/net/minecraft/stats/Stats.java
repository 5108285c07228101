// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    /**
     * Unlike the game, these ids are not registered with this stat type.
     */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    public static final ResourceLocation f_12994_ = new ResourceLocation("walk_one_cm");
    public static final ResourceLocation f_12995_ = new ResourceLocation("crouch_one_cm");
    public static final ResourceLocation f_12996_ = new ResourceLocation("sprint_one_cm");
    public static final ResourceLocation f_12997_ = new ResourceLocation("walk_on_water_one_cm");
    public static final ResourceLocation f_13001_ = new ResourceLocation("walk_under_water_one_cm");
    public static final ResourceLocation f_12924_ = new ResourceLocation("swim_one_cm");
}
