// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    // The candidates that start with what was typed.
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        List<String> out = new ArrayList<>();
        String typed = builder.remaining.toLowerCase(Locale.ROOT);
        for (String s : candidates) {
            if (s.toLowerCase(Locale.ROOT).startsWith(typed)) out.add(s);
        }
        return CompletableFuture.completedFuture(new Suggestions(out));
    }
}
