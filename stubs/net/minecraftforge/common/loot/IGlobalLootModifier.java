// Stand-in for Forge 47 (not shipped): only the members the mod calls.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

public interface IGlobalLootModifier {
    Codec<? extends IGlobalLootModifier> codec();
}
