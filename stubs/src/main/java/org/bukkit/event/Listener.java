// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.event;

/** A class whose @EventHandler methods the server calls. */
public interface Listener {
}
