// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
    public final long min, max;

    private LongArgumentType(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public static LongArgumentType longArg(long min, long max) {
        return new LongArgumentType(min, max);
    }

    /**
     * A missing name unboxes null and throws NullPointerException here; brigadier throws
     * IllegalArgumentException instead.
     */
    public static long getLong(CommandContext<?> context, String name) {
        return (Long) context.arguments.get(name);
    }

    @Override
    public Long parse(String word) throws CommandSyntaxException {
        long value;
        try {
            value = Long.parseLong(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(word.isEmpty() ? "Expected long" : "Invalid long '" + word + "'");
        }
        if (value < min) throw new CommandSyntaxException("Long must not be less than " + min + ", found " + value);
        if (value > max) throw new CommandSyntaxException("Long must not be more than " + max + ", found " + value);
        return value;
    }
}
