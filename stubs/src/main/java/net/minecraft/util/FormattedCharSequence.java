// Stand-in for Minecraft 1.20.1 net.minecraft.util.FormattedCharSequence (only what dorf4mod calls).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** Host-facing: the plain text of this sequence (styles are not rendered). */
    String hostText();

    /**
     * The style argument is ignored here, unlike Minecraft, which attaches it to every character.
     */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return () -> text;
    }
}
