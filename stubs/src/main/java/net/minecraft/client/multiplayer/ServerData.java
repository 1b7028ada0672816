// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ServerData (only what dorf4mod calls).
package net.minecraft.client.multiplayer;

public class ServerData {

    public ServerData(String name, String ip, boolean lan) {
    }
}
