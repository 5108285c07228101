package com.hp.skillatlas.client;

import com.hp.skillatlas.SkillAttributes;
import com.hp.skillatlas.server.EnchantmentMenuState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Expands a hovered enchanting-table offer into its individual enchantments.
 *
 * <p>The first line of the original tooltip is replaced by a header and the
 * offered enchantments; the remaining lines stay as they are.
 */
public final class EnchantingTooltip {

    private EnchantingTooltip() {
    }

    /**
     * The tooltip to display. Returns {@code original} untouched unless the
     * player has enchanting insight, hovers one of the three offer buttons and
     * a preview matching the current menu state is known.
     */
    public static List<Component> expand(EnchantmentMenu menu, List<Component> original, int mouseX, int mouseY,
            int screenLeft, int screenTop) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a positive insight value the tooltip is left as it is.
        if (player == null || SkillAttributes.value(player, SkillAttributes.ENCHANTING_INSIGHT) <= 0.0) {
            return original;
        }

        int x = mouseX - screenLeft;
        int y = mouseY - screenTop;
        int slot = -1;
        for (int i = 0; i < 3; i++) {
            // Hit test for the three offer buttons: x 59 to 168, each row 19 high. Row 1, for
            // example, spans y 32 to 50, so the rows touch without a gap.
            if (x >= 59 && x < 169 && y >= 13 + 19 * i && y < 32 + 19 * i) {
                slot = i;
                break;
            }
        }

        // The preview may belong to another item or never have arrived at all.
        CompoundTag preview = ((EnchantmentMenuState) menu).skillAtlas$preview();
        // Seed, costs and input item must all match the menu's current state. Otherwise the
        // preview is stale, and an empty one never arrived.
        if (slot < 0 || preview.m_128456_()
                || preview.m_128451_("Seed") != menu.m_39493_()
                || !Arrays.equals(preview.m_128465_("Costs"), menu.f_39446_)
                || !ItemStack.m_150942_(
                        ItemStack.m_41712_(preview.m_128469_("Input")), menu.m_38853_(0).m_7993_())) {
            return original;
        }
        // A preview without exactly three offers is not used.
        ListTag offers = preview.m_128437_("Offers", 10);
        if (offers.size() != 3) {
            return original;
        }
        // Only the hovered offer's entries are listed.
        ListTag entries = offers.m_128728_(slot).m_128437_("Entries", 10);

        List<Component> lines = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.m_128461_("Id")));
            // Ids that do not resolve to an enchantment are skipped. If none resolve, the original
            // tooltip is kept.
            if (enchantment != null) {
                lines.add(enchantment.m_44700_(entry.m_128451_("Level")));
            }
        }
        if (lines.isEmpty()) {
            return original;
        }

        List<Component> result = new ArrayList<>();
        result.add(Component.m_237115_("skill_atlas.ui.enchanting.preview").m_130940_(ChatFormatting.GOLD));
        result.addAll(lines);
        // Everything but the first original line is kept after the expansion.
        if (original.size() > 1) {
            result.addAll(original.subList(1, original.size()));
        }
        return result;
    }
}
