// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.entity;

/** Someone who can hold an inventory open: here, always a Player. */
public interface HumanEntity {
}
