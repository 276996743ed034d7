// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** The inventory a player has open. */
public class InventoryView {

    private final HumanEntity player;
    private final Inventory topInventory;

    public InventoryView(HumanEntity player, Inventory topInventory) {
        this.player = player;
        this.topInventory = topInventory;
    }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return topInventory; }
}
