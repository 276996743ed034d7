/*
 * Records a station position for a known region and a number from 1 to 9, then tries to protect it
 * with a WorldGuard region. onCommand rejects bad input in order: non-player sender, wrong
 * argument count, unknown region, non-integer number, then out-of-range number. It then levels and
 * snaps the player's view, stores the location, and has HomeManager recompute every saved home's
 * nearest station. maybeCreateRegion runs last, so the station is saved even when region creation
 * is skipped or fails. Results go to the player and, when one exists, the plugin's file logger.
 */
package com.ixbelia.stations.commands;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.worldguard.WorldGuardStatus;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Admin command: /setstation <region> <number>
 * Sets the station at the player's current location.
 * If WorldGuard is active, the command also attempts to create a matching protection
 * region around the station.
 */
public class SetStationCommand implements CommandExecutor {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    public SetStationCommand(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        if (args.length != 2) {
            player.sendMessage(legacy.deserialize("&cUsage: /setstation <region> <number>"));
            return true;
        }

        // The lowercased name is used for the registry check and storage, but the action-bar
        // message below prints args[0] as typed, so "North" is stored as "north" and echoed as
        // "North".
        String region = args[0].toLowerCase();
        if (!plugin.getRegionRegistry().exists(region)) {
            player.sendMessage(legacy.deserialize("&cUnknown region '" + region + "'. Check config.yml regions section."));
            return true;
        }

        int number;
        try {
            // parseInt accepts a leading sign, so "-2" gets past here and is caught by the range
            // check below; "3.0" or "three" throws and is reported as not an integer.
            number = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(legacy.deserialize("&cStation number must be an integer."));
            return true;
        }

        if (number < 1 || number > 9) {
            player.sendMessage(legacy.deserialize("&cStation number must be between 1 and 9."));
            return true;
        }

        // Capture exact location + facing direction so the arrival view matches this angle
        Location loc = player.getLocation().clone();
        // Zero out pitch and snap yaw to nearest 90 degrees for a clean cardinal view
        loc.setPitch(0f);
        // Math.round returns the nearest whole quarter-turn count, with halves rounding up: yaw
        // 130 gives 1.44, then 1, then 90; yaw -50 gives -0.56, then -1, then -90; yaw 45 gives
        // 0.5, then 1, then 90.
        loc.setYaw(Math.round(loc.getYaw() / 90f) * 90f);

        plugin.getStationStorage().setStation(region, number, loc);
        // Stored first so the new station can win the distance search; the recalculation also
        // rewrites homes.yml with the updated nearest-station fields.
        plugin.getHomeManager().recalculateAllNearestStations();

        player.sendActionBar(legacy.deserialize("&aStation " + args[0] + " #" + number + " set (Centered View)."));

        // Auto-region creation, only if WorldGuard is active.
        maybeCreateRegion(player, region, number, loc);
        return true;
    }

    /**
     * Receives the already snapped location, so the protection region is centred on the exact
     * stored station point.
     */
    private void maybeCreateRegion(Player player, String region, int number, Location center) {
        // Status is re-queried on every call rather than cached, so WorldGuard being loaded or
        // disabled at runtime is seen by the next /setstation.
        WorldGuardStatus status = plugin.getWorldGuardManager().recheck();
        if (!status.isActive()) {
            // The player is only told about a skip when auto-region is enabled in config; the
            // file-log warning below is written either way.
            if (status.getConfigFlagValue()) {
                // Region creation was enabled in config but isn't possible — tell them why.
                player.sendMessage(legacy.deserialize("&eNote: WorldGuard auto-region is enabled but not active right now."));
                player.sendMessage(legacy.deserialize("&7Reason: &f" + status.describe()));
            }
            // The file logger may be absent, so every use of it is null-guarded.
            if (plugin.getFileLogger() != null) {
                plugin.getFileLogger().warn("Skipped region creation for station '" + region + number
                        + "': " + status.describe());
            }
            return;
        }

        // Falls back to a radius of 15 when worldguard.region-radius is missing from config.
        int radius = plugin.getConfig().getInt("worldguard.region-radius", 15);
        String regionId = plugin.getWorldGuardManager().regionIdFor(region, number);

        // A thrown exception is logged and treated as a failed creation.
        boolean created;
        // Any exception ends up in the same failure message as a false return, but is also logged
        // as severe to the console.
        try {
            created = plugin.getWorldGuardManager().createOrUpdateRegion(
                    center.getWorld(), regionId, center, radius, plugin.getFlagConfig());
        } catch (Exception e) {
            created = false;
            plugin.getLogger().severe("Exception while creating WorldGuard region '" + regionId + "': " + e);
            if (plugin.getFileLogger() != null) {
                plugin.getFileLogger().error("Exception while creating WorldGuard region '"
                        + regionId + "': " + e);
            }
        }

        if (created) {
            player.sendMessage(legacy.deserialize("&aProtection region '" + regionId + "' created automatically."));
            if (plugin.getFileLogger() != null) {
                plugin.getFileLogger().log("Created WorldGuard region '" + regionId + "' at "
                        + center.getWorld().getName() + " " + center.getBlockX() + ","
                        + center.getBlockY() + "," + center.getBlockZ() + " (radius " + radius + ").");
            }
        } else {
            player.sendMessage(legacy.deserialize("&cFailed to create protection region '" + regionId + "'. Check console/logs for details."));
            if (plugin.getFileLogger() != null) {
                plugin.getFileLogger().error("Failed to create WorldGuard region '" + regionId
                        + "' (createOrUpdateRegion returned false).");
            }
        }
    }
}
