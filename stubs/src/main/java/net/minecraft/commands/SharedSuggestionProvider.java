// Stand-in for Minecraft 1.20.1 net.minecraft.commands.SharedSuggestionProvider (only what dorf4mod calls).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {

    /** hasPermission */
    boolean m_6761_(int level);

    /** suggest: der Host fragt nie nach Vorschlägen */
    static CompletableFuture<Suggestions> m_82967_(String[] values, SuggestionsBuilder builder) {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}
