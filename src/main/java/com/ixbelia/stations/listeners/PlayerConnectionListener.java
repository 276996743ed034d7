package com.ixbelia.stations.listeners;

import com.ixbelia.stations.StationsPlugin;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Drops a leaving player's countdown, waypoint and menu state, so nothing of theirs runs on or
 * blocks them when they join again.
 */
public class PlayerConnectionListener implements Listener {

    private final StationsPlugin plugin;

    public PlayerConnectionListener(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Everything is keyed by UUID, so a player's state is found again however often their
        // Player object changes.
        plugin.getTeleportManager().cancelSilently(uuid);
        plugin.getWaypointManager().clearWaypoint(uuid);
        // The menu state is cleared last, after the countdown and waypoint that may refer to it.
        plugin.getMenuManager().clearMenuState(uuid);
    }
}
