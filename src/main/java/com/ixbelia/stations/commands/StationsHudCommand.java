/*
 * Flips the caller's "waypoint-hud" preference through the plugin's player preferences and
 * confirms the new state with a coloured action-bar line and a sound.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /stationshud toggle the directional waypoint HUD on or off for yourself.
 */
public class StationsHudCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public StationsHudCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // The returned value is taken as the state after the flip: true means the HUD is now on.
        boolean newValue = plugin.getPlayerPreferences().toggle(player.getUniqueId(), "waypoint-hud");

        if (newValue) {
            player.sendActionBar(legacy.deserialize("&aWaypoint HUD &2enabled&a. You will see directional guidance after teleporting to a nearby station."));
            // The higher-pitched level-up sound marks enabling and a lower note-block bass marks
            // disabling, so the two states are also told apart by ear.
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.2f);
        } else {
            player.sendActionBar(legacy.deserialize("&cWaypoint HUD &4disabled&c. Run &f/stationshud&c again to re-enable it."));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.6f, 1.0f);
        }
        return true;
    }
}
