// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit;

import java.util.UUID;

/** A player known by name and UUID, online or not. */
public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
