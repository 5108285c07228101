// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

// Not named by the mod: an item's id, for the game's give command.
public class ItemArgument implements ArgumentType<Item> {
    @Override
    public Item parse(String word) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135820_(word);
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) throw new CommandSyntaxException("Unknown item '" + word + "'");
        return ForgeRegistries.ITEMS.getValue(id);
    }
}
