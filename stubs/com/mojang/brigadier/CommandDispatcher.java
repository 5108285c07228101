// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The registered builders are the command tree.
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    public final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    // Parses the input word by word down the tree, leaving out the nodes whose requirement the source fails, then
    // runs the command of the node it ends at.
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        return parse(roots, input, 0, source, arguments).run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(List<? extends ArgumentBuilder<S, ?>> nodes, String input, int start, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int end = input.indexOf(' ', start) < 0 ? input.length() : input.indexOf(' ', start);
        CommandSyntaxException error = null;
        int errors = 0;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.requirement.test(source)) continue;
            Object value;
            try {
                value = node.parse(input.substring(start, end));
            } catch (CommandSyntaxException e) {
                error = new CommandSyntaxException(e.getMessage(), input, start);
                errors++;
                continue;
            }
            if (value == null) continue;
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) arguments.put(argument.name, value);
            // Commits to the first node that parses its word and never backtracks; brigadier
            // instead parses every fitting child and keeps the best result.
            if (end < input.length()) return parse(node.children, input, end + 1, source, arguments);
            if (node.command == null) throw new CommandSyntaxException(UNKNOWN, input, end);
            return node.command;
        }
        if (errors == 1) throw error;
        throw start == 0 ? new CommandSyntaxException(UNKNOWN, input, 0) : new CommandSyntaxException("Incorrect argument for command", input, start);
    }
}
