/*
 * Shows the caller's own home in a given slot as block coordinates and world name, with no
 * teleport. The slot is looked up through HomeManager by the player's UUID. A configurable success
 * sound follows the message.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeData;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /stationscoords <number> shows the user's saved home coords in chat, without teleporting.
 * An invalid number and an empty slot both get the same vague message.
 */
public class StationCoordsCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public StationCoordsCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(legacy.deserialize("&cUsage: /stationscoords <home number>"));
            return true;
        }

        int num;
        try {
            // parseInt fails on non-integers such as "2a", which lands in the same reply as an
            // empty slot.
            num = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            player.sendMessage(legacy.deserialize("&cThat home index could not be verified."));
            return true;
        }

        // getHome does no range check, so 0, -1 or 99 simply miss the slot map and return null. It
        // also inserts an empty home map for a player with none.
        HomeData data = plugin.getHomeManager().getHome(player.getUniqueId(), num);
        if (data == null) {
            player.sendMessage(legacy.deserialize("&cThat home index could not be verified."));
            return true;
        }

        Location loc = data.getLocation();
        player.sendMessage(legacy.deserialize("&b&lCoords: &fX: " + loc.getBlockX()
                + ", Y: " + loc.getBlockY()
                + ", Z: " + loc.getBlockZ()
                + " &7(World: " + loc.getWorld().getName() + ")"));

        // The configured name is uppercased, so "entity_enderman_teleport" also works. An unknown
        // name makes valueOf throw IllegalArgumentException, which is swallowed, so only the sound
        // is skipped and the coords message still stands.
        String successSoundName = plugin.getConfig().getString("sounds.success", "ENTITY_ENDERMAN_TELEPORT");
        try {
            player.playSound(player.getLocation(), Sound.valueOf(successSoundName.toUpperCase()), 1f, 1f);
        } catch (IllegalArgumentException ignored) {}
        return true;
    }
}
