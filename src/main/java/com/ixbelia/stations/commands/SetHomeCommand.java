/*
 * Player-only /sethome with no arguments. The player's world must first pass HomeManager's world
 * check. HomeManager then picks a free slot for the player; -1 means none is available. The
 * current location is stored in that slot, and the action bar reports the slot number with the
 * success sound. Failures show a configured message with the cancel sound.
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
 * /sethome
 *
 * Allocates a free home slot and saves the player's current location.
 * Plays success/cancel sounds and shows an action bar message.
 */
public class SetHomeCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public SetHomeCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // Check world restrictions.
        if (!plugin.getHomeManager().isWorldAllowedForHomes(player.getWorld())) {
            // The message key is read with a built-in default, so a missing key still shows text.
            String msg = plugin.getConfig().getString("messages.home-world-blocked",
                    "&cYou cannot set a home in this world.");
            player.sendActionBar(legacy.deserialize(msg));
            playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
            return true;
        }

        // findFreeSlot takes the Player object rather than only the UUID; a return of -1 is the
        // only failure case handled here.
        int slot = plugin.getHomeManager().findFreeSlot(player);
        if (slot == -1) {
            player.sendActionBar(legacy.deserialize(
                    plugin.getConfig().getString("messages.no-home-permission")));
            playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
            return true;
        }

        // The slot chosen above receives the player's location at the moment the command runs.
        plugin.getHomeManager().setHome(player.getUniqueId(), slot, player.getLocation());
        // %slot% becomes the chosen number, so slot 2 with the default text gives "&aCreated Home
        // 2".
        String msg = plugin.getConfig()
                .getString("messages.home-created", "&aCreated Home %slot%")
                .replace("%slot%", String.valueOf(slot));
        player.sendActionBar(legacy.deserialize(msg));
        playSound(player, "sounds.success", Sound.ENTITY_ENDERMAN_TELEPORT);
        return true;
    }

    /**
     * Same resolution as in DelHomeCommand: config name, upper-cased, with the fallback sound when
     * Sound.valueOf rejects the name.
     */
    private void playSound(Player player, String configPath, Sound fallback) {
        String name = plugin.getConfig().getString(configPath, fallback.name());
        try {
            player.playSound(player.getLocation(), Sound.valueOf(name.toUpperCase()), 1f, 1f);
        } catch (IllegalArgumentException e) {
            player.playSound(player.getLocation(), fallback, 1f, 1f);
        }
    }
}
