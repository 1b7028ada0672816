// Stand-in for Mojang Brigadier com.mojang.brigadier.arguments.ArgumentType (only what dorf4mod calls).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
