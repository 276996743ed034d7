// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.inventory;

/** What owns an inventory; the plug-in's menus have none. */
public interface InventoryHolder {
}
