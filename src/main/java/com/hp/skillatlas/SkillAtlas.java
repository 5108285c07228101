/*
 * Mod entry point: Forge constructs it when loading the mod. The constructor registers the server
 * and client config specs, attaches the attribute register and FortuneModifier to the mod event
 * bus, and sets up AtlasNetwork. id builds ResourceLocations in the skill_atlas namespace.
 */
package com.hp.skillatlas;

import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.server.FortuneModifier;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SkillAtlas.MOD_ID)
public final class SkillAtlas {

    /**
     * Every attribute registry path and every location built by id() lives under this namespace.
     */
    public static final String MOD_ID = "skill_atlas";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SkillAtlas() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, AtlasConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, AtlasConfig.CLIENT_SPEC);
        SkillAttributes.register(FMLJavaModLoadingContext.get().getModEventBus());
        FortuneModifier.register(FMLJavaModLoadingContext.get().getModEventBus());
        AtlasNetwork.register();
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
