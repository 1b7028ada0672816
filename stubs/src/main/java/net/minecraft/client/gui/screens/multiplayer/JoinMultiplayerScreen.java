// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen (only what dorf4mod calls).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    public JoinMultiplayerScreen(Screen parent) { super(Component.m_237113_("Play Multiplayer")); }
}
