// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.SuggestionsBuilder (only what dorf4mod calls).
package com.mojang.brigadier.suggestion;

public class SuggestionsBuilder {
}
