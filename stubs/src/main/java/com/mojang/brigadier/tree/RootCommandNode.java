// Stand-in for Mojang Brigadier com.mojang.brigadier.tree.RootCommandNode (only what dorf4mod calls).
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, s -> true);
    }
}
