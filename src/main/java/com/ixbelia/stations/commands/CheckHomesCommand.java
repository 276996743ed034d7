/*
 * Handles /checkhomes <player>. It resolves the name to an OfflinePlayer, so the target need not
 * be online. It then asks HomeManager for each home slot from 1 to MAX_HOME_SLOTS and prints the
 * block coordinates, world and nearest station of every slot that is set, between a header and a
 * footer line.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeData;
import com.ixbelia.stations.home.HomeManager;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CheckHomesCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public CheckHomesCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any argument count other than exactly one prints the usage line and stops.
        if (args.length != 1) {
            sender.sendMessage(legacy.deserialize("&cUsage: /checkhomes <player>"));
            return true;
        }

        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[0]);
        if (target.getUniqueId() == null) {
            sender.sendMessage(legacy.deserialize("&cPlayer not found."));
            return true;
        }

        // getName can be null for a player the server has never seen; the typed name is used for
        // display in that case.
        String name = target.getName() != null ? target.getName() : args[0];
        sender.sendMessage(legacy.deserialize("&7&m----------------&r &6" + name + "'s Homes &7&m----------------"));

        boolean found = false;
        // Slots are 1-based and include MAX_HOME_SLOTS itself; a null result means that slot is
        // empty.
        for (int i = 1; i <= HomeManager.MAX_HOME_SLOTS; i++) {
            HomeData data = plugin.getHomeManager().getHome(target.getUniqueId(), i);
            if (data != null) {
                found = true;
                Location loc = data.getLocation();

                String stationInfo;
                if (data.hasNearestStation()) {
                    // Formats as the region's display name followed by the station number, for
                    // example "Spawn #3" for region display name Spawn and number 3.
                    stationInfo = plugin.getRegionRegistry().getDisplayName(data.getNearestRegion()) + " #" + data.getNearestNumber();
                } else {
                    // The &c code is embedded in the value so that "None" renders red inside the
                    // white text of the next message.
                    stationInfo = "&cNone";
                }

                sender.sendMessage(legacy.deserialize("&eHome " + i + "&7: &f" + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + " &7(World: " + loc.getWorld().getName() + ")"));
                sender.sendMessage(legacy.deserialize("  &bNearest Station: &f" + stationInfo));
            }
        }

        // found stays false only when every slot lookup returned null.
        if (!found) {
            sender.sendMessage(legacy.deserialize("&cThis player has no active homes set."));
        }
        sender.sendMessage(legacy.deserialize("&7&m--------------------------------------------------"));
        return true;
    }
}
