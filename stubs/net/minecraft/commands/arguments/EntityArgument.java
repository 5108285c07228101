// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// A player's name, @s (the source) or @a (every player); the context holds it as typed, and the players are found
// when the command runs.
public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    public static List<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = (String) context.arguments.get(name);
        ServerPlayer self = context.getSource().m_230896_();
        List<ServerPlayer> all = context.getSource().server().m_6846_().m_11314_();
        List<ServerPlayer> players = new ArrayList<>();
        if (selector.equals("@a")) players.addAll(all);
        else if (selector.equals("@s") && self != null) players.add(self);
        for (ServerPlayer p : all) {
            if (p.m_36316_().getName().equalsIgnoreCase(selector)) players.add(p);
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
