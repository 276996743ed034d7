// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Fired when a player clicks a slot of the open view; slots past the top inventory are the player's
 * own, and past those the click is outside the view.
 */
public class InventoryClickEvent {

    private final InventoryView view;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int slot, ClickType click) {
        this.view = view;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    /**
     * The view-wide slot, as Bukkit's getRawSlot gives; Bukkit's getSlot counts within the clicked
     * inventory.
     */
    public int getSlot() { return slot; }
    public ClickType getClick() { return click; }
    public boolean isShiftClick() { return click == ClickType.SHIFT_LEFT; }

    public Inventory getClickedInventory() {
        int top = view.getTopInventory().getSize();
        if (slot < 0) return null;
        if (slot < top) return view.getTopInventory();
        return slot < top + view.getBottomInventory().getSize() ? view.getBottomInventory() : null;
    }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
