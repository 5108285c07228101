/*
 * Plays short client-side UI sounds, each built from a fixed vanilla sound event with two fixed
 * float parameters and handed to the client for playback. The click and error cues call one extra
 * accessor on their event before building the sound, while the learn cue passes its event
 * directly.
 */
package com.hp.skillatlas.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/**
 * Vanilla UI sound cues.
 */
public final class Sounds {

    private Sounds() {
    }

    public static void click() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.m_203334_(), 1.0F, 0.6F));
    }

    public static void learn() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.2F, 0.5F));
    }

    public static void error() {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12209_.m_203334_(), 0.7F, 0.6F));
    }
}
