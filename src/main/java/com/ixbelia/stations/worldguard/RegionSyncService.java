/*
 * Walks every stored station, makes sure a WorldGuard region with the station's id exists in its
 * world, and corrects that region's state flags against the configured FlagConfig. Missing regions
 * are created with the configured radius, while existing ones only have flags changed. Progress
 * and totals are collected in a SyncResult as display lines and counters, with a summary also
 * written to the plugin's file logger when one is present. Nothing is touched when the WorldGuard
 * integration is not active.
 */
package com.ixbelia.stations.worldguard;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.util.StationStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class RegionSyncService {

    private final StationsPlugin plugin;

    public RegionSyncService(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Counters plus ordered report lines; each checked station adds a block ending in an empty
     * line, and a summary follows at the end.
     */
    public static class SyncResult {
        public int stationsChecked;
        public int regionsCreated;
        /**
         * Sum of individual flag changes across regions, not the number of regions repaired; e.g.
         * two regions with three wrong flags each give 6.
         */
        public int flagsFixed;
        public final List<String> lines = new ArrayList<>();
    }

    public SyncResult sync() {
        SyncResult result = new SyncResult();
        WorldGuardManager wg = plugin.getWorldGuardManager();
        FlagConfig flags = plugin.getFlagConfig();
        // Read per run and only used for newly created regions; existing regions keep their
        // bounds.
        int radius = plugin.getConfig().getInt("worldguard.region-radius", 15);

        // Uses the status cached by WorldGuardManager, so a changed server setup is only seen here
        // after recheck() has run.
        if (!wg.isAvailable()) {
            result.lines.add("WorldGuard/WorldEdit are not available. Sync aborted.");
            if (plugin.getFileLogger() != null) {
                plugin.getFileLogger().warn("syncregions: aborted, WorldGuard integration not active. Reason: " + wg.getStatus().describe());
            }
            return result;
        }

        if (plugin.getFileLogger() != null) {
            plugin.getFileLogger().log("syncregions: starting sync run (radius=" + radius + ").");
        }

        Map<String, Location> stations = plugin.getStationStorage().getAllStations();
        for (Map.Entry<String, Location> entry : stations.entrySet()) {
            var parsed = StationStorage.parseKey(entry.getKey());
            // Keys that do not parse, and stations whose world is not loaded, are skipped without
            // counting toward stationsChecked.
            if (parsed == null) continue;
            Location center = entry.getValue();
            if (center.getWorld() == null) continue;

            String regionId = wg.regionIdFor(parsed.region, parsed.number);
            result.stationsChecked++;
            result.lines.add("Checking station " + regionId + "...");

            boolean exists = wg.regionExists(center.getWorld(), regionId);
            if (!exists) {
                result.lines.add("Region missing.");
                boolean created = wg.createOrUpdateRegion(center.getWorld(), regionId, center, radius, flags);
                if (created) {
                    result.regionsCreated++;
                    result.lines.add("Region created.");
                    // Flags are set as part of creation, so this line is reported together with
                    // every successful create.
                    result.lines.add("Flags applied.");
                    logToFile("Created region '" + regionId + "'.");
                } else {
                    result.lines.add("Failed to create region.");
                    logToFile("FAILED to create region '" + regionId + "'.");
                }
            } else {
                result.lines.add("Region found.");
                int changed = wg.syncFlags(center.getWorld(), regionId, flags);
                if (changed > 0) {
                    result.flagsFixed += changed;
                    result.lines.add(changed + " missing/incorrect flag(s) detected.");
                    result.lines.add("Flags fixed.");
                    logToFile("Fixed " + changed + " flag(s) on region '" + regionId + "'.");
                } else {
                    result.lines.add("All flags are correct.");
                }
            }
            result.lines.add("");
        }

        result.lines.add("Sync complete.");
        result.lines.add("");
        result.lines.add("Stations checked: " + result.stationsChecked);
        result.lines.add("Regions created: " + result.regionsCreated);
        result.lines.add("Flags fixed: " + result.flagsFixed);

        if (plugin.getFileLogger() != null) {
            plugin.getFileLogger().log("syncregions: complete. checked=" + result.stationsChecked + " created=" + result.regionsCreated + " flagsFixed=" + result.flagsFixed);
        }

        return result;
    }

    private void logToFile(String message) {
        if (plugin.getFileLogger() != null) plugin.getFileLogger().log(message);
    }
}
