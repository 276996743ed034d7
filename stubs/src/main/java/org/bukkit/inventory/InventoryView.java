// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** The inventory a player has open, above the player's own. */
public class InventoryView {

    private final HumanEntity player;
    private final Inventory topInventory;
    private final Inventory bottomInventory;

    public InventoryView(HumanEntity player, Inventory topInventory, Inventory bottomInventory) {
        this.player = player;
        this.topInventory = topInventory;
        this.bottomInventory = bottomInventory;
    }

    public HumanEntity getPlayer() { return player; }
    public Inventory getTopInventory() { return topInventory; }
    public Inventory getBottomInventory() { return bottomInventory; }
}
