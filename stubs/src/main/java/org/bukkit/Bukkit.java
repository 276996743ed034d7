// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit;

/** Static access to the one running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /**
     * Replaces any server; Bukkit throws on a second call.
     */
    public static void setServer(Server running) { server = running; }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
}
