/*
 * Handles /delstation <region> <number>. The region is lowercased and checked against
 * RegionRegistry. The number is parsed, and the station must exist in StationStorage before it is
 * removed. After removal every home's nearest station is recomputed, because the removed station
 * may have been one of them.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /delstation <region> <number>
 *
 * Removes a single station entry (slot). Other stations in the same
 * region that have different numbers are unaffected.
 */
public class DelStationCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public DelStationCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 2) {
            sender.sendMessage(legacy.deserialize("&cUsage: /delstation <region> <number>"));
            return true;
        }

        // Lookup and storage use the lowercased region, but the messages below echo args[0]
        // exactly as typed.
        String region = args[0].toLowerCase();
        if (!plugin.getRegionRegistry().exists(region)) {
            sender.sendMessage(legacy.deserialize("&cUnknown region '" + region + "'."));
            return true;
        }
        int number;
        try {
            // Any integer is accepted here, including negative ones; the hasStation check that
            // follows decides whether it names a real station.
            number = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(legacy.deserialize("&cStation number must be an integer."));
            return true;
        }

        if (!plugin.getStationStorage().hasStation(region, number)) {
            sender.sendMessage(legacy.deserialize("&cStation " + args[0] + " #" + number + " is not set."));
            return true;
        }

        plugin.getStationStorage().removeStation(region, number);
        // Runs after the removal so the recalculation no longer sees the deleted station.
        plugin.getHomeManager().recalculateAllNearestStations();

        // Players get the confirmation in the action bar; other senders get it in chat.
        if (sender instanceof Player player) {
            player.sendActionBar(legacy.deserialize("&cStation " + args[0] + " #" + number + " removed."));
        } else {
            sender.sendMessage(legacy.deserialize("&cStation " + args[0] + " #" + number + " removed."));
        }
        return true;
    }
}
