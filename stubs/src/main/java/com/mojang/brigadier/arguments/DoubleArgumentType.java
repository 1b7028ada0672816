// Stand-in for Mojang Brigadier com.mojang.brigadier.arguments.DoubleArgumentType (only what dorf4mod calls).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;

    private DoubleArgumentType(double min) {
        this.min = min;
    }

    public static DoubleArgumentType doubleArg(double min) { return new DoubleArgumentType(min); }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        double value = reader.readDouble();
        // Unlike Brigadier, this error carries no input context and does not reset the cursor.
        if (value < min) throw new CommandSyntaxException("Double must not be less than " + min + ", found " + value);
        return value;
    }
}
