// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.suggestion;

// remaining: the typed part of the argument being completed.
public class SuggestionsBuilder {
    public final String remaining;

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }
}
