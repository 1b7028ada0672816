// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.resolver.ServerAddress (only what dorf4mod calls).
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
    private final String host;
    private final int port;

    private ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** parseString: "host" oder "host:port", Standardport 25565 */
    public static ServerAddress m_171864_(String address) {
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            // A non-numeric port throws here, while Minecraft returns its invalid address.
            return new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        }
        return new ServerAddress(address, 25565);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
