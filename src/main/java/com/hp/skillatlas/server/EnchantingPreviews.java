/*
 * Builds an NBT preview of the enchanting table's three offers for a server-side player and sends
 * it to that player's client. When the player's enchanting insight attribute is positive, the
 * preview holds the menu seed, the input item, the three costs and, for each offer, the
 * enchantment ids and levels taken from the menu state's options. Otherwise an empty tag is sent
 * once, to clear a preview that was sent earlier. The menu state also stores the last preview that
 * was sent.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.network.AtlasNetwork;
import com.hp.skillatlas.network.EnchantingPreviewPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantingPreviews {
    private EnchantingPreviews() {}

    public static void sync(Player player, EnchantmentMenu menu) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // The cast requires every EnchantmentMenu passed in to also implement
        // EnchantmentMenuState; any other menu throws ClassCastException here.
        EnchantmentMenuState state = (EnchantmentMenuState) menu;
        CompoundTag preview = new CompoundTag();
        if (SkillAttributes.value(player, SkillAttributes.ENCHANTING_INSIGHT) > 0D) {
            ItemStack input = menu.m_38853_(0).m_7993_();
            preview.m_128405_("Seed", menu.m_39493_());
            preview.m_128365_("Input", input.m_41739_(new CompoundTag()));
            preview.m_128385_("Costs", menu.f_39446_);
            ListTag offers = new ListTag();
            // Exactly three offer tags are always written, so the client can index them by slot. A
            // slot with an empty input or a cost of zero still gets a tag, with an empty Entries
            // list.
            for (int i = 0; i < 3; i++) {
                ListTag entries = new ListTag();
                if (!input.m_41619_() && menu.f_39446_[i] > 0) {
                    for (EnchantmentInstance entry : state.skillAtlas$options(input, i, menu.f_39446_[i])) {
                        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(entry.f_44947_);
                        // An enchantment with no registry key is skipped instead of being written
                        // with a null id.
                        if (id == null) continue;
                        CompoundTag tag = new CompoundTag();
                        tag.m_128359_("Id", id.toString());
                        tag.m_128405_("Level", entry.f_44948_);
                        entries.add(tag);
                    }
                }
                CompoundTag offer = new CompoundTag();
                offer.m_128365_("Entries", entries);
                offers.add(offer);
            }
            preview.m_128365_("Offers", offers);
        } else if (state.skillAtlas$preview().m_128456_()) {
            return;
        }
        state.skillAtlas$preview(preview);
        AtlasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new EnchantingPreviewPacket(menu.f_38840_, preview));
    }
}
