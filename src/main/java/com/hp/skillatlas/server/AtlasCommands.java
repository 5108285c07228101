/*
 * Builds the admin-only "skillatlas" command tree with the subcommands reload, points get/add/set,
 * reset and grant, and runs each through AtlasServer. Every handler first checks the pool or node
 * id against the current AtlasServer.definition(), then reads or changes each target player's
 * progress through AtlasServer, and reports with a translation key. The suggestion providers and
 * all checks read the definition at call time, so a successful reload changes what later commands
 * suggest and accept.
 */
package com.hp.skillatlas.server;

import com.hp.skillatlas.data.PlayerProgress;
import com.hp.skillatlas.data.PointPool;
import com.hp.skillatlas.data.SkillNode;
import com.hp.skillatlas.data.Texts;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class AtlasCommands {
    /**
     * Evaluated on each suggestion request rather than captured once, so pool ids added or removed
     * by a reload show up immediately.
     */
    private static final SuggestionProvider<CommandSourceStack> POOLS = (c, b) ->
            SharedSuggestionProvider.m_82970_(AtlasServer.definition().pools.keySet(), b);
    private static final SuggestionProvider<CommandSourceStack> NODES = (c, b) ->
            SharedSuggestionProvider.m_82970_(AtlasServer.definition().nodes.keySet(), b);

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private AtlasCommands() {
    }

    /**
     * The whole tree sits behind one requires predicate passed the value 2. Amount ranges are
     * enforced by Brigadier before any handler runs: add takes -1_000_000_000_000 to
     * 1_000_000_000_000, so negative amounts subtract, while set takes 0 to 1_000_000_000_000.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("skillatlas")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("reload").executes(c -> {
                    // Success reports the node count of the freshly loaded definition; failure
                    // reports AtlasServer.loadError() and returns 0, so the command counts as
                    // failed.
                    if (AtlasServer.reload()) {
                        c.getSource().m_288197_(() -> Component.m_237110_("skill_atlas.command.reload.ok", AtlasServer.definition().nodes.size()), true);
                        return 1;
                    }
                    c.getSource().m_81352_(Component.m_237110_("skill_atlas.command.reload.failed", AtlasServer.loadError()));
                    return 0;
                }))
                .then(Commands.m_82127_("points")
                        .then(Commands.m_82127_("get")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("pool", StringArgumentType.word()).suggests(POOLS).executes(c -> {
                                    ServerPlayer player = EntityArgument.m_91474_(c, "player");
                                    String pool = StringArgumentType.getString(c, "pool");
                                    // A word argument accepts any text and suggestions are not
                                    // enforced, so unknown pool ids must be rejected here.
                                    if (!AtlasServer.definition().pools.containsKey(pool)) {
                                        c.getSource().m_81352_(Component.m_237110_("skill_atlas.error.missing_pool", pool));
                                        return 0;
                                    }
                                    long value = AtlasServer.progress(player).points(pool);
                                    c.getSource().m_288197_(() -> Component.m_237110_("skill_atlas.command.points.get", player.m_5446_(), value, poolName(pool, c.getSource())), false);
                                    // Clamps the long balance to the int command result, e.g.
                                    // 5_000_000_000 points returns 2147483647, while smaller
                                    // values pass through unchanged.
                                    return (int) Math.min(Integer.MAX_VALUE, value);
                                }))))
                        .then(Commands.m_82127_("add").then(Commands.m_82129_("targets", EntityArgument.m_91470_()).then(Commands.m_82129_("pool", StringArgumentType.word()).suggests(POOLS).then(Commands.m_82129_("amount", LongArgumentType.longArg(-1_000_000_000_000L, 1_000_000_000_000L)).executes(c -> points(c, true))))))
                        .then(Commands.m_82127_("set").then(Commands.m_82129_("targets", EntityArgument.m_91470_()).then(Commands.m_82129_("pool", StringArgumentType.word()).suggests(POOLS).then(Commands.m_82129_("amount", LongArgumentType.longArg(0, 1_000_000_000_000L)).executes(c -> points(c, false)))))))
                .then(Commands.m_82127_("reset").then(Commands
                        .m_82129_("targets", EntityArgument.m_91470_())
                        .executes(c -> reset(c, null))
                        .then(Commands.m_82129_("node", StringArgumentType.word()).suggests(NODES).executes(c -> reset(c, StringArgumentType.getString(c, "node"))))))
                .then(Commands.m_82127_("grant").then(Commands
                        .m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("node", StringArgumentType.word()).suggests(NODES).executes(c -> grant(c, -1))
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 100)).executes(c -> grant(c, IntegerArgumentType.getInteger(c, "level"))))))));
    }

    /**
     * Falls back to the raw id as literal text when the pool is absent; otherwise resolves the
     * pool name for this source, with p.id also passed to Texts.component, and styles it with the
     * pool's colour.
     */
    private static Component poolName(String id, CommandSourceStack source) {
        PointPool p = AtlasServer.definition().pools.get(id);
        if (p == null) return Component.m_237113_(id);
        return Texts.component(AtlasServer.text(p.name, source), p.id).m_130938_(s -> s.m_178520_(p.color));
    }

    /**
     * The pool is validated before the loop, so an unknown pool leaves every target unchanged.
     * Each player is sent their progress right after their own change.
     */
    private static int points(CommandContext<CommandSourceStack> c, boolean add) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        String pool = StringArgumentType.getString(c, "pool");
        if (!AtlasServer.definition().pools.containsKey(pool)) {
            c.getSource().m_81352_(Component.m_237110_("skill_atlas.error.missing_pool", pool));
            return 0;
        }
        long amount = LongArgumentType.getLong(c, "amount");
        for (ServerPlayer player : targets) {
            PlayerProgress p = AtlasServer.progress(player);
            if (add) p.addPoints(pool, amount);
            else p.setPoints(pool, amount);
            AtlasServer.sendProgress(player);
        }
        // Runs once after all targets are updated, not once per player.
        AtlasServer.data().m_77762_();
        String key = add ? "skill_atlas.command.points.add" : "skill_atlas.command.points.set";
        c.getSource().m_288197_(() -> Component.m_237110_(key, amount, poolName(pool, c.getSource()), targets.size()), true);
        // The result is the number of targets, not the amount.
        return targets.size();
    }

    /**
     * A null node resets every node the player has a level entry for; a given node resets only
     * that one.
     */
    private static int reset(CommandContext<CommandSourceStack> c, String node) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        // Only an explicitly named node is validated; the null case needs no check.
        if (node != null && !AtlasServer.definition().nodes.containsKey(node)) {
            c.getSource().m_81352_(Component.m_237110_("skill_atlas.error.missing_node", node));
            return 0;
        }
        for (ServerPlayer player : targets) {
            // Built fresh for each player, because the set of levelled nodes differs between
            // players.
            List<String> nodes = new ArrayList<>();
            if (node == null) nodes.addAll(AtlasServer.progress(player).levels().keySet());
            else nodes.add(node);
            AtlasServer.reset(player, nodes);
        }
        c.getSource().m_288197_(() -> Component.m_237110_("skill_atlas.command.reset", targets.size()), true);
        return targets.size();
    }

    /**
     * Receives -1 from the branch without a level argument, otherwise a value from 0 to 100 taken
     * from the argument.
     */
    private static int grant(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(c, "targets");
        String id = StringArgumentType.getString(c, "node");
        SkillNode node = AtlasServer.definition().nodes.get(id);
        if (node == null) {
            c.getSource().m_81352_(Component.m_237110_("skill_atlas.error.missing_node", id));
            return 0;
        }
        // A negative level means "grant up to the node's maximum level"
        int target = level;
        if (target < 0) target = node.maxLevel();
        int applied = 0;
        // applied is overwritten on each pass, so it ends up holding the result for the last
        // player iterated, or stays 0 if the loop never runs.
        for (ServerPlayer player : targets) applied = AtlasServer.grant(player, node, target);
        // Copied into an effectively final local so the feedback lambda can capture it.
        int shown = applied;
        c.getSource().m_288197_(() -> Component.m_237110_("skill_atlas.command.grant", Texts.component(AtlasServer.text(node.name, c.getSource()), node.id), shown, targets.size()), true);
        // Returns the target count regardless of what AtlasServer.grant reported.
        return targets.size();
    }
}
