// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// A player's name, @s (the source), @p (the nearest player: the source, when it is one) or @a (every player);
// the context holds it as typed, and the players are found when the command runs.
public class EntityArgument implements ArgumentType<String> {
    public final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.equals("@e")) throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
        if (word.startsWith("@") && !word.matches("@[spa]")) throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        if (!word.startsWith("@") && !word.matches("[A-Za-z0-9_]{1,16}")) throw new CommandSyntaxException("Invalid name or UUID");
        if (single && word.equals("@a")) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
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
        else if (selector.equals("@p") && !all.isEmpty()) players.add(self != null ? self : all.get(0));
        for (ServerPlayer p : all) {
            if (p.m_36316_().getName().equalsIgnoreCase(selector)) players.add(p);
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
