// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

// Nothing asks for suggestions here.
public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}
