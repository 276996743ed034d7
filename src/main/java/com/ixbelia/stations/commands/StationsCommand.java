/*
 * Handles /stations. With no arguments, a player gets the main travel menu from the menu manager,
 * and the console is told the command is for players. The reload and syncregions subcommands run
 * only when the sender holds stations.admin. A sender without it falls through to the same usage
 * line an unknown subcommand gets, so no permission error is shown. Tab completion offers the
 * admin subcommands by prefix, and only to senders who may run them.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.worldguard.RegionSyncService;
import com.ixbelia.stations.worldguard.WorldGuardStatus;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /stations opens the travel menu. Admins (stations.admin, console too) also have
 * /stations reload and /stations syncregions.
 */
public class StationsCommand implements CommandExecutor, TabCompleter {

    /**
     * Only tab completion reads this list; onCommand matches the names itself, so a new subcommand
     * must be added in both places.
     */
    private static final List<String> ADMIN_SUBCOMMANDS = List.of("reload", "syncregions");

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public StationsCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage("This command can only be used by players.");
                return true;
            }
            plugin.getMenuManager().openMainMenu(player);
            return true;
        }

        // Lower-cased so that /stations RELOAD matches as well.
        String sub = args[0].toLowerCase();
        if (sub.equals("reload") && sender.hasPermission("stations.admin")) {
            WorldGuardStatus status = plugin.reloadEverything();
            sender.sendMessage(legacy.deserialize("&aStations config reloaded."));
            sender.sendMessage(legacy.deserialize("&7WorldGuard: &f" + status.describe()));
            return true;
        }
        if (sub.equals("syncregions") && sender.hasPermission("stations.admin")) {
            // Each report line is sent as given, without the & translation the other messages get.
            for (String line : new RegionSyncService(plugin).sync().lines) {
                sender.sendMessage(line);
            }
            return true;
        }

        // Returning true here too keeps Bukkit from also printing the usage from plugin.yml.
        sender.sendMessage(legacy.deserialize("&cUsage: /stations [reload|syncregions]"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Only the first argument completes, and only to subcommands the sender may run.
        if (args.length == 1 && sender.hasPermission("stations.admin")) {
            for (String sub : ADMIN_SUBCOMMANDS) {
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        }
        // An empty list, not null, so Bukkit offers no player names in its place.
        return completions;
    }
}
