/*
 * Validates an edit before it is saved and throws AtlasException with a translation key at the
 * first problem. check walks only the ids listed in the changeset. For each changed node it checks
 * the icon, every reward and every item cost, and for editors without permission level 2 it
 * compares the node's command rewards before and after. Changed categories have their icon
 * checked. Changed pools have each non-tag target looked up in the registry named by the pool
 * method's target kind. Ids missing from the new definition, and tag targets, are never checked.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.ItemCosts;
import com.hp.skillatlas.data.AtlasDefinition;
import com.hp.skillatlas.data.AtlasException;
import com.hp.skillatlas.data.Category;
import com.hp.skillatlas.data.EditOps;
import com.hp.skillatlas.data.Icon;
import com.hp.skillatlas.data.ItemCost;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.Reward;
import com.hp.skillatlas.data.RewardType;
import com.hp.skillatlas.data.SkillLevel;
import com.hp.skillatlas.data.SkillNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Save-time validation of edited atlas data against the live registries:
 * unknown items, entities, blocks, advancements, attributes and effects are
 * rejected with an {@link AtlasException}.
 */
public final class RegistryCheck {

    private RegistryCheck() {
    }

    /**
     * Checks all nodes, categories and pools touched by the changeset.
     * Changing a node's command rewards requires permission level 2.
     */
    public static void check(AtlasDefinition before, AtlasDefinition after, EditOps.Changes changes,
            ServerPlayer editor) {
        // The permission level is looked up once for the whole changeset.
        boolean trusted = editor.m_20310_(2);
        for (String id : changes.nodes) {
            SkillNode node = after.nodes.get(id);
            // A changed id that is absent from after is a deletion and needs no validation.
            if (node == null) {
                continue;
            }
            icon(node.icon);
            for (SkillLevel level : node.levels) {
                for (Reward reward : level.rewards) {
                    reward(reward);
                }
                for (ItemCost cost : level.items) {
                    item(cost.item, cost.nbt);
                }
            }
            // Commands are compared as one flattened, ordered list across all levels. Any added,
            // removed, edited or reordered command needs permission, and a new node counts as
            // having had no commands before.
            if (!trusted && !commands(node).equals(commands(before.nodes.get(id)))) {
                throw new AtlasException("skill_atlas.error.command_permission");
            }
        }
        for (String id : changes.categories) {
            Category category = after.categories.get(id);
            if (category != null) {
                icon(category.icon);
            }
        }
        MinecraftServer server = editor.m_20194_();
        for (String id : changes.pools) {
            PointPool pool = after.pools.get(id);
            if (pool == null) {
                continue;
            }
            for (String target : pool.targets) {
                if (target.startsWith("#")) {
                    continue;
                }
                ResourceLocation location = new ResourceLocation(target);
                // The target kind comes from the pool's method, and NONE accepts anything. When
                // m_20194_ returns null, every advancement target is rejected as unknown.
                boolean known = switch (pool.method.targets) {
                    case ENTITY -> ForgeRegistries.ENTITY_TYPES.containsKey(location);
                    case BLOCK -> ForgeRegistries.BLOCKS.containsKey(location);
                    case ITEM -> ForgeRegistries.ITEMS.containsKey(location);
                    case ADVANCEMENT -> server != null
                            && server.m_129889_().m_136041_(location) != null;
                    case NONE -> true;
                };
                if (!known) {
                    throw new AtlasException("skill_atlas.error.unknown_target", target);
                }
            }
        }
    }

    private static List<String> commands(SkillNode node) {
        List<String> out = new ArrayList<>();
        // A node that did not exist before yields an empty list.
        if (node == null) {
            return out;
        }
        for (SkillLevel level : node.levels) {
            for (Reward reward : level.rewards) {
                if (reward.type == RewardType.COMMAND) {
                    out.add(reward.target);
                }
            }
        }
        return out;
    }

    private static void icon(Icon icon) {
        // Texture icons carry no item, so they skip the item and NBT checks.
        if (icon.isTexture()) {
            return;
        }
        item(icon.id, icon.nbt);
    }

    private static void item(String id, String nbt) {
        // An id that ItemCosts.item resolves to Items.f_41852_ counts as unknown. A non-empty NBT
        // string must parse with TagParser, and the parser's message is passed into the error.
        if (ItemCosts.item(id) == Items.f_41852_) {
            throw new AtlasException("skill_atlas.error.unknown_item", id);
        }
        if (!nbt.isEmpty()) {
            try {
                TagParser.m_129359_(nbt);
            } catch (CommandSyntaxException e) {
                throw new AtlasException("skill_atlas.error.bad_nbt", e.getMessage());
            }
        }
    }

    private static void reward(Reward reward) {
        // Command text is not checked here. ATTRIBUTE targets must be registered attributes, and
        // every other non-command type, effects and immunities alike, is checked against mob
        // effects.
        if (reward.type == RewardType.COMMAND) {
            return;
        }
        ResourceLocation location = new ResourceLocation(reward.target);
        if (reward.type == RewardType.ATTRIBUTE) {
            if (!ForgeRegistries.ATTRIBUTES.containsKey(location)) {
                throw new AtlasException("skill_atlas.error.unknown_attribute", reward.target);
            }
        } else if (!ForgeRegistries.MOB_EFFECTS.containsKey(location)) {
            throw new AtlasException("skill_atlas.error.unknown_effect", reward.target);
        }
    }

}
