// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.EditBox (only what dorf4mod calls).
package net.minecraft.client.gui.components;

import java.util.function.BiFunction;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private BiFunction<String, Integer, FormattedCharSequence> formatter;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        if (text == null || !filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_94153_(Predicate<String> filter) { this.filter = filter; }
    public void m_94149_(BiFunction<String, Integer, FormattedCharSequence> formatter) { this.formatter = formatter; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94202_(int color) { this.textColor = color; }
    public void m_257771_(Component hint) { this.hint = hint; }

    private boolean canConsumeInput() { return f_93624_ && f_93623_ && m_93696_(); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return f_93624_ && f_93623_ && inside(mouseX, mouseY);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c < 32 || c == 127 || c == '\u00a7') return false;
        // Characters are only appended at the end, since there is no cursor or selection.
        // Minecraft's EditBox inserts at the cursor and replaces any selected text.
        String next = value + c;
        if (next.length() <= maxLength && filter.test(next)) value = next;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace and Delete are handled. Arrows, Home, End and Ctrl+A, C, V or X return
        // false here, while Minecraft's EditBox acts on them.
        if (!canConsumeInput()) return false;
        if (keyCode == 259) { // Backspace
            if (!value.isEmpty()) {
                String next = value.substring(0, value.length() - 1);
                if (filter.test(next)) value = next;
            }
            return true;
        }
        return keyCode == 261; // Delete: the cursor stays at the end, nothing after it
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int tx = bordered ? m_252754_() + 4 : m_252754_();
        int ty = bordered ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        if (bordered) {
            graphics.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + f_93618_ + 1, m_252907_() + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        }
        if (value.isEmpty()) {
            if (hint != null && !m_93696_()) graphics.m_280056_(font, hint.getString(), tx, ty, 0xFF808080, true);
            return;
        }
        // The formatter gets the whole value at offset 0, and the text is neither clipped nor
        // scrolled. Minecraft formats only the visible slice, scrolls it and also draws the
        // cursor.
        String shown = formatter != null ? formatter.apply(value, 0).hostText() : value;
        graphics.m_280056_(font, shown, tx, ty, textColor, true);
    }
}
