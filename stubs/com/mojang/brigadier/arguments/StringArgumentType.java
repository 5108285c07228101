// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return (String) context.arguments.get(name);
    }

    // A word holds 0-9, A-Z, a-z, _, -, . and +.
    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (!word.matches("[0-9A-Za-z_\\-.+]*")) throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
        return word;
    }
}
