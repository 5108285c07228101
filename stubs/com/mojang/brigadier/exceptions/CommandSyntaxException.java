// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.exceptions;

// input and cursor: where in the typed command it went wrong (input null when the error came later).
public class CommandSyntaxException extends Exception {
    public final String input;
    public final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    // The input before the cursor (its last 10 characters), the rest, then <--[HERE], as the game shows it.
    public String context() {
        return (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor) + input.substring(cursor) + "<--[HERE]";
    }
}
