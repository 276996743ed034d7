/*
 * Player-only /delhome with a single integer slot argument. Wrong argument count, a non-number and
 * an out-of-range slot all show messages.home-range; /delhome 0, for example, fails the range
 * check. A slot with no home shows messages.home-not-found. Otherwise the home is deleted, any
 * waypoint aimed at it is cleared, and a confirmation is shown. Every outcome plays the configured
 * cancel sound.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeManager;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /delhome <1-5>
 *
 * Deletes a player home and, if the player is currently targeting
 * it via waypoint, clears the waypoint.
 */
public class DelHomeCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public DelHomeCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        if (args.length != 1) {
            // This key is read without a default, unlike the other message keys in this method.
            player.sendActionBar(legacy.deserialize(plugin.getConfig().getString("messages.home-range")));
            playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
            return true;
        }

        int num;
        try {
            num = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            player.sendActionBar(legacy.deserialize(plugin.getConfig().getString("messages.home-range")));
            playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
            return true;
        }

        if (num < 1 || num > HomeManager.MAX_HOME_SLOTS) {
            player.sendActionBar(legacy.deserialize(plugin.getConfig().getString("messages.home-range")));
            playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
            return true;
        }

        // Checked before deleting, so an empty slot gets its own message instead of a silent
        // no-op.
        if (!plugin.getHomeManager().hasHome(player.getUniqueId(), num)) {
            // %slot% is replaced with the parsed number; for slot 3 the default text becomes
            // "&cHome 3 does not exist!".
            String msg = plugin.getConfig()
                    .getString("messages.home-not-found", "&cHome %slot% does not exist!")
                    .replace("%slot%", String.valueOf(num));
            player.sendActionBar(legacy.deserialize(msg));
            playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
            return true;
        }

        // The home is deleted first, then the waypoint for the same player and slot number is
        // cleared.
        plugin.getHomeManager().deleteHome(player.getUniqueId(), num);
        // Clear waypoint if it was pointing at this home.
        plugin.getWaypointManager().clearIfTargeting(player.getUniqueId(), num);

        String msg = plugin.getConfig()
                .getString("messages.home-deleted", "&cDeleted Home %slot%")
                .replace("%slot%", String.valueOf(num));
        player.sendActionBar(legacy.deserialize(msg));
        // A successful delete also uses the cancel sound; no success sound is played.
        playSound(player, "sounds.cancel", Sound.BLOCK_NOTE_BLOCK_BASS);
        return true;
    }

    /**
     * Looks up a sound name in config, using the fallback's name when the key is missing. The name
     * is upper-cased, so "block_note_block_bass" also matches. An unknown name makes Sound.valueOf
     * throw IllegalArgumentException, and the fallback sound plays instead, at volume 1 and pitch
     * 1.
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
