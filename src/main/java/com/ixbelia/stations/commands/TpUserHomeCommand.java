/*
 * Lets a player teleport to another player's saved home by naming them and a slot. The name is
 * resolved to an offline-player record, so the target need not be online. The home is looked up by
 * that record's UUID in HomeManager.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeData;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /tpuserhome <player> <number> — admin command. Teleports the issuing staff member
 * straight to one of another player's saved home slots, matching by that player's name.
 */
public class TpUserHomeCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public TpUserHomeCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        if (args.length != 2) {
            player.sendMessage(legacy.deserialize("&cUsage: /tpuserhome <player> <1-5>"));
            return true;
        }

        // The offline-player lookup returns an object even for a name that has never joined. That
        // object's UUID then matches no stored homes, and the lookup below reports no home.
        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[0]);
        // getName can be null for such unknown players, so the typed argument is used in messages
        // instead.
        String name = target.getName() != null ? target.getName() : args[0];

        int num;
        try {
            // No 1–5 range check is made here; a slot outside the stored ones simply finds no
            // home.
            num = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(legacy.deserialize("&cHome slot must be a number."));
            return true;
        }

        // getHome creates an empty home map for an unknown UUID. saveAll writes nothing for an
        // empty map, so homes.yml gains no entry.
        HomeData data = plugin.getHomeManager().getHome(target.getUniqueId(), num);
        if (data == null) {
            player.sendMessage(legacy.deserialize("&c" + name + " does not have a Home " + num + " set."));
            return true;
        }

        // Homes whose world was not loaded when homes.yml was read are kept out of memory, so any
        // home found here had a loaded world at load time.
        player.teleport(data.getLocation());
        player.sendMessage(legacy.deserialize("&aTeleported to " + name + "'s Home " + num + "."));
        return true;
    }
}
