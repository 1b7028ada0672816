// Stand-in for Mojang Brigadier com.mojang.brigadier.exceptions.CommandSyntaxException (only what dorf4mod calls).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private final String input;   // null when no position is known
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() { return input; }

    // Message, plus "at position N: ...text<--[HERE]" when the input is known.
    @Override
    public String getMessage() {
        if (input == null) return super.getMessage();
        // A negative cursor shows as position 0; Brigadier omits the position then.
        int at = Math.max(0, Math.min(cursor, input.length()));
        int from = Math.max(0, at - 10);
        return super.getMessage() + " at position " + at + ": " + (from > 0 ? "..." : "")
                + input.substring(from, at) + "<--[HERE]";
    }
}
