// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// The context holds the players an entity argument matched, as a List<ServerPlayer>.
public class EntityArgument implements ArgumentType<List<ServerPlayer>> {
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

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    @SuppressWarnings("unchecked")
    public static List<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = (List<ServerPlayer>) context.arguments.get(name);
        if (players == null || players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
