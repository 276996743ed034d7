/*
 * Handles /deluserhome <player> <slot>, deleting a home that belongs to another player. The name
 * is resolved to an OfflinePlayer, and the slot must parse and lie between 1 and
 * HomeManager.MAX_HOME_SLOTS. The home must exist for that player's UUID before it is deleted.
 * Afterwards the target's waypoint is cleared only when the target is online.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeManager;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DelUserHomeCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public DelUserHomeCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Exactly two arguments are required; anything else prints the usage line.
        if (args.length != 2) {
            sender.sendMessage(legacy.deserialize("&cUsage: /deluserhome <player> <1-5>"));
            return true;
        }

        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[0]);
        // Falls back to the typed name for display when the server has no stored name for that
        // player.
        String name = target.getName() != null ? target.getName() : args[0];

        int num;
        try {
            num = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(legacy.deserialize("&cSpecify a home slot between 1 and 5."));
            return true;
        }

        if (num < 1 || num > HomeManager.MAX_HOME_SLOTS) {
            sender.sendMessage(legacy.deserialize("&cSpecify a home slot between 1 and 5."));
            return true;
        }

        // The existence check and the deletion both key on the target's UUID, not on the sender.
        if (!plugin.getHomeManager().hasHome(target.getUniqueId(), num)) {
            sender.sendMessage(legacy.deserialize("&c" + name + " does not have a Home " + num + " set."));
            return true;
        }

        plugin.getHomeManager().deleteHome(target.getUniqueId(), num);

        // Clear waypoint if they were targeting it and are online
        if (target.isOnline()) {
            plugin.getWaypointManager().clearIfTargeting(target.getUniqueId(), num);
        }

        // The confirmation goes to the sender as a chat message.
        sender.sendMessage(legacy.deserialize("&aSuccessfully deleted Home " + num + " for " + name + "."));
        return true;
    }
}
