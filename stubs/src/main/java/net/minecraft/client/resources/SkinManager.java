// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.SkinManager (only what dorf4mod calls).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {

    /** getInsecureSkinLocation: ohne Skin-Server der Standard-Skin */
    public ResourceLocation m_240306_(GameProfile profile) {
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }
}
