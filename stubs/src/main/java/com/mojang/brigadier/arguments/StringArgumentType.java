// Stand-in for Mojang Brigadier com.mojang.brigadier.arguments.StringArgumentType (only what dorf4mod calls).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    // One word (up to the next space).
    public static StringArgumentType word() { return new StringArgumentType(false); }

    // The rest of the line.
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (greedy) {
            String s = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return s;
        }
        String s = reader.readUnquotedString();
        // Brigadier returns an empty word without error; this stub throws on it.
        if (s.isEmpty()) throw new CommandSyntaxException("Expected string");
        return s;
    }
}
