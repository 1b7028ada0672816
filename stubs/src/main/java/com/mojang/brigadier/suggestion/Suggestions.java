// Stand-in for Mojang Brigadier com.mojang.brigadier.suggestion.Suggestions (only what dorf4mod calls).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() { return list; }
}
