// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ServerData (only what dorf4mod calls).
package net.minecraft.client.multiplayer;

public class ServerData {
    /** name */
    public final String f_105362_;
    /** ip */
    public final String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
