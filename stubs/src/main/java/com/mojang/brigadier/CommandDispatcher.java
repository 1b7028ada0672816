// Stand-in for Mojang Brigadier com.mojang.brigadier.CommandDispatcher (only what dorf4mod calls).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    // Registering the same literal again merges into the existing node.
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    // Parses input (no leading slash) word by word and runs the command of the last node.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException(
                        "Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                reader.skip();
            }
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            CommandNode<S> next = null;
            CommandSyntaxException error = null;
            // Literals match the word exactly; otherwise the first argument whose type parses wins.
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.canUse(source) && child.getName().equals(word)) next = child;
            }
            // Only the first argument child whose type parses is taken, and later words cannot
            // undo that choice. Brigadier instead parses every usable argument child through the
            // rest of the input and ranks the results.
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    arguments.put(child.getName(), ((ArgumentCommandNode<S, ?>) child).getType().parse(reader));
                    next = child;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
            }
            if (next == null) {
                if (error != null && error.getInput() != null) throw error;
                String msg = error != null ? error.getMessage() : node == root ? UNKNOWN : "Incorrect argument for command";
                throw new CommandSyntaxException(msg, input, start);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN, input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }
}
