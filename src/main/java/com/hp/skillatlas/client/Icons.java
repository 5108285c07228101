/*
 * Turns an Icon into something drawable. Texture icons are parsed into a ResourceLocation cached
 * by icon.id. Other icons become an ItemStack cached by icon.key(), so icons with the same id but
 * different NBT get separate stacks. Bad input always falls back to a fixed item or texture and
 * never throws, and that fallback is cached as well.
 */
package com.hp.skillatlas.client;

import com.hp.skillatlas.client.ui.Gfx;
import com.hp.skillatlas.data.Icon;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws an {@link Icon} as an {@link ItemStack} or a texture, caching the
 * built stacks and parsed texture locations.
 */
public final class Icons {

    private static final Map<String, ItemStack> STACKS = new HashMap<>();
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();

    private Icons() {
    }

    public static ItemStack stack(Icon icon) {
        // Once the cache holds more than 4096 entries it is emptied all at once, and stacks are
        // built again as they are needed.
        if (STACKS.size() > 4096) {
            STACKS.clear();
        }
        return STACKS.computeIfAbsent(icon.key(), k -> {
            ResourceLocation rl = ResourceLocation.m_135820_(icon.id);
            Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
            // An id that cannot be parsed, is not registered, or resolves to Items.f_41852_
            // becomes an Items.f_42127_ stack, which is cached so the lookup is not repeated.
            if (item == null || item == Items.f_41852_) {
                return new ItemStack(Items.f_42127_);
            }
            ItemStack stack = new ItemStack(item);
            if (!icon.nbt.isEmpty()) {
                try {
                    // If the NBT fails to parse, the plain item stack is cached.
                    stack.m_41751_(TagParser.m_129359_(icon.nbt));
                } catch (CommandSyntaxException e) {
                    // Bad NBT renders the plain item rather than failing.
                }
            }
            return stack;
        });
    }

    public static void draw(Icon icon, float x, float y, float size) {
        if (icon.isTexture()) {
            ResourceLocation rl = TEXTURES.computeIfAbsent(icon.id, k -> {
                ResourceLocation r = ResourceLocation.m_135820_(k);
                // An id that cannot be parsed is drawn with the barrier item texture.
                return r != null ? r : new ResourceLocation("minecraft", "textures/item/barrier.png");
            });
            Gfx.texture(rl, x, y, size, size, 0xFFFFFFFF);
        } else {
            Gfx.item(stack(icon), x, y, size);
        }
    }
}
