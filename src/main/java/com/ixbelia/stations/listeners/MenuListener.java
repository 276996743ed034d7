/*
 * Turns clicks in the plugin's menus into navigation and teleports, and drops a player's menu
 * state once they stop viewing a menu. A click is handled only when the MenuManager holds a state
 * for the clicker. That state's type picks the main, region or nearest handler, and the clicked
 * slot is mapped back to a region, station number or home through MenuManager's lookup methods.
 * The teleport paths clear the state before closing the inventory, so the close handler finds
 * nothing to clean up.
 */
package com.ixbelia.stations.listeners;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeData;
import com.ixbelia.stations.menu.MenuManager;
import com.ixbelia.stations.menu.PlayerMenuState;

import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Handles all plugin inventories. Our menus are identified via the
 * in-memory {@code MenuManager} state map, so every click is validated
 * against the menu state created for that player.
 */
public class MenuListener implements Listener {

    private final StationsPlugin plugin;

    public MenuListener(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        UUID uuid = player.getUniqueId();
        if (plugin.getMenuManager().getMenuState(uuid) == null) {
            return;
        }

        // Delay by a tick so that opening a DIFFERENT menu (e.g. main ->
        // region) doesn't wipe out our freshly-set state.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // State is read again inside the task because a menu opened during this tick has
            // already replaced it, and a teleport click has already removed it.
            PlayerMenuState currentState = plugin.getMenuManager().getMenuState(uuid);
            if (currentState == null) {
                return;
            }

            Player onlinePlayer = plugin.getServer().getPlayer(uuid);
            if (onlinePlayer != null && onlinePlayer.isOnline()) {
                // All our menus are 45 slots; if the player is still looking
                // at one, keep the state.
                if (onlinePlayer.getOpenInventory().getTopInventory().getSize() == 45) {
                    return;
                }
            }
            // Reached when the player is offline or now views a top inventory of another size,
            // such as their own crafting view after closing the menu.
            plugin.getMenuManager().clearMenuState(uuid);
        }, 1L);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        PlayerMenuState state = plugin.getMenuManager().getMenuState(player.getUniqueId());
        if (state == null) {
            return;
        }

        // Only handle clicks inside OUR menu, not the player's own inventory
        if (event.getClickedInventory() == null) {
            // A null clicked inventory means a click outside the window; such clicks are left
            // uncancelled.
            return;
        }
        // Clicks in the player's own inventory pass through uncancelled, except shift-clicks and
        // double-clicks, which would move items into the menu or collect its icons.
        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) {
            if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
                event.setCancelled(true);
            }
            return;
        }

        // Every click in the top inventory is cancelled before dispatch, so icons can't be taken
        // even when the slot maps to nothing.
        event.setCancelled(true);
        int slot = event.getSlot();
        MenuManager menus = plugin.getMenuManager();

        // The stored type, not the inventory title, decides which handler runs. Slot 40 is the
        // nearest button on MAIN and the back button on the other two menus.
        switch (state.getType()) {
            case MAIN -> handleMainMenuClick(player, slot, menus);
            case REGION -> handleRegionMenuClick(player, slot, state.getRegion(), menus);
            case NEAREST -> handleNearestMenuClick(player, slot, menus);
        }
    }

    private void handleMainMenuClick(Player player, int slot, MenuManager menus) {
        if (slot == MenuManager.NEAREST_BUTTON_SLOT) {
            menus.openNearestMenu(player);
            return;
        }
        // Null for slots outside the region grid and for grid cells past the number of registered
        // regions, so such clicks do nothing.
        String region = menus.getRegionForMainMenuSlot(slot);
        if (region != null) {
            menus.openRegionMenu(player, region);
        }
    }

    private void handleRegionMenuClick(Player player, int slot, String region, MenuManager menus) {
        if (slot == MenuManager.BACK_BUTTON_SLOT) {
            menus.openMainMenu(player);
            return;
        }
        // 0 marks a slot outside the 3x3 grid, such as an empty border cell. Slot 21 maps to
        // station 4.
        int stationNumber = menus.getStationNumberForRegionMenuSlot(slot);
        if (stationNumber == 0) {
            return;
        }

        // A gray dye cell still maps to a station number, so stations that are not configured are
        // caught here and reported on the action bar instead of teleporting.
        if (!plugin.getStationStorage().hasStation(region, stationNumber)) {
            player.sendActionBar(LegacyComponentSerializer
                    .legacyAmpersand()
                    .deserialize(plugin.getConfig().getString("messages.invalid-station")));
            return;
        }

        Location destination = plugin.getStationStorage().getStation(region, stationNumber);
        // Clearing before closeInventory makes the close event see no state, so onInventoryClose
        // returns without scheduling its task.
        menus.clearMenuState(player.getUniqueId());
        player.closeInventory();
        // Region teleports pass 0 as the last argument, while the nearest menu passes the home
        // number.
        plugin.getTeleportManager().startTeleport(player, destination, 0);
    }

    private void handleNearestMenuClick(Player player, int slot, MenuManager menus) {
        if (slot == MenuManager.BACK_BUTTON_SLOT) {
            menus.openMainMenu(player);
            return;
        }
        // Home icon slots 20 to 24 map to homes 1 to 5, so slot 22 gives home 3. Locked and unset
        // homes still map to a number, and the checks below drop them.
        int homeSlot = menus.getHomeSlotForNearestMenuSlot(slot);
        if (homeSlot == 0) {
            return;
        }

        HomeData data = plugin.getHomeManager().getHome(player.getUniqueId(), homeSlot);
        if (data == null || !data.hasNearestStation()) {
            return;
        }
        // The home can still name a station that storage no longer holds, so a null location ends
        // the click silently.
        Location destination = plugin.getStationStorage().getStation(data.getNearestRegion(), data.getNearestNumber());
        if (destination == null) {
            return;
        }
        menus.clearMenuState(player.getUniqueId());
        player.closeInventory();
        plugin.getTeleportManager().startTeleport(player, destination, homeSlot);
    }
}
