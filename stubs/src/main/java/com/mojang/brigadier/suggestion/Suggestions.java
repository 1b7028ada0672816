// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.Suggestions (only what dorf4mod calls).
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
