// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.TitleScreen (only what dorf4mod calls).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Title Screen")); }

    /** The main menu buttons, labelled with the English texts the game shows. */
    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - 100, y = f_96544_ / 4 + 48;
        // Only Multiplayer opens a screen here, and the other buttons just print a line instead of
        // opening Minecraft's screens or quitting.
        m_142416_(Button.m_253074_(Component.m_237113_("Singleplayer"), b -> System.out.println("(stand-in: Einzelspieler gibt es hier nicht)")).m_252987_(x, y, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Multiplayer"), b -> f_96541_.m_91152_(new JoinMultiplayerScreen(this))).m_252987_(x, y + 24, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Minecraft Realms"), b -> System.out.println("(stand-in: Realms gibt es hier nicht)")).m_252987_(x, y + 48, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Options..."), b -> System.out.println("(stand-in: Optionen gibt es hier nicht)")).m_252987_(x, y + 84, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Quit Game"), b -> System.out.println("(stand-in: Spiel beenden mit stop)")).m_252987_(x + 102, y + 84, 98, 20).m_253136_());
    }
}
