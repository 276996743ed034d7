/*
 * Handles /clearstationdata by wiping every station. It first asks StationStorage to drop its
 * unloaded entries. It then removes each remaining key that parses into a region and number
 * through removeStation, and finally recomputes every home's nearest station once, after all
 * removals are done.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.util.StationStorage;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearStationDataCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public ClearStationDataCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        plugin.getStationStorage().clearUnloaded();
        // The keys are copied into a new list so the loop does not iterate the station map while
        // removeStation changes it.
        List<String> keys = new ArrayList<>(plugin.getStationStorage().getAllStations().keySet());
        for (String key : keys) {
            StationStorage.ParsedKey parsed = StationStorage.parseKey(key);
            // A key that parseKey cannot split returns null and is left in storage.
            if (parsed != null) {
                plugin.getStationStorage().removeStation(parsed.region, parsed.number);
            }
        }
        plugin.getHomeManager().recalculateAllNearestStations();

        // Players get the result in the action bar; the console and other senders get it as a chat
        // message.
        if (sender instanceof Player player) {
            player.sendActionBar(legacy.deserialize("&c[Stations] Wiped all database slots!"));
        } else {
            sender.sendMessage(legacy.deserialize("&c[Stations] Wiped all database slots!"));
        }
        return true;
    }
}
