// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.registries.ForgeRegistries;

// The game's own give and gamemode creative commands, then RegisterCommandsEvent for the mods' commands.
public class Commands {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("give").requires(s -> s.m_6761_(2)).then(m_82129_("targets", EntityArgument.m_91470_())
                .then(m_82129_("item", new ItemArgument()).executes(c -> give(c, 1))
                        .then(m_82129_("count", IntegerArgumentType.integer(1, 6400)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        dispatcher.register(m_82127_("gamemode").requires(s -> s.m_6761_(2)).then(m_82127_("creative").executes(c -> {
            ServerPlayer player = c.getSource().m_230896_();
            if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
            // Only creative for the source's own player exists here, where the game's gamemode
            // takes other modes and targets.
            player.gameMode = "creative";
            player.m_150110_().f_35937_ = true;
            c.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to creative"), true);
            return 1;
        })));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    // Runs a command typed with or without its "/". Errors are shown to the source as the game shows them; the
    // result is the command's, or 0 when it failed.
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            if (e.input != null) source.m_81352_(Component.m_237113_(e.context()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        List<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        Item item = (Item) c.arguments.get("item");
        // The result of adding is ignored, so unlike the game, what does not fit is not dropped at
        // the player.
        for (ServerPlayer player : targets) player.m_150109_().m_36054_(new ItemStack(item, count));
        // The item's registry id stands here where the game names the item by its display name.
        c.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " " + ForgeRegistries.ITEMS.getKey(item) + " to "
                + (targets.size() == 1 ? targets.get(0).m_36316_().getName() : targets.size() + " players")), true);
        return targets.size();
    }
}
