// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(new SoundEvent());
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(new SoundEvent());
    public static final SoundEvent f_12275_ = new SoundEvent();
}
