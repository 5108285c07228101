// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    // The value of one word of the command.
    T parse(String word) throws CommandSyntaxException;
}
