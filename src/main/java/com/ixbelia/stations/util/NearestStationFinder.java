/*
 * Scans every stored station and returns the closest one in the same world as the given location,
 * as its region, number and straight-line distance. It returns null when no station qualifies.
 */
package com.ixbelia.stations.util;

import java.util.Map;

import org.bukkit.Location;

/**
 * Finds the nearest station to a given location within the same world.
 */
public class NearestStationFinder {

    public static class Result {
        public final String region;
        public final int number;
        public final double distance;

        public Result(String region, int number, double distance) {
            this.region = region;
            this.number = number;
            this.distance = distance;
        }
    }

    public static Result findNearest(Location location, StationStorage storage) {
        Result best = null;

        for (Map.Entry<String, Location> entry : storage.getAllStations().entrySet()) {
            Location stationLoc = entry.getValue();
            // Stations in another world or with no world are skipped, because Location.distance
            // cannot measure across worlds.
            if (stationLoc.getWorld() == null || location.getWorld() == null) continue;
            if (!stationLoc.getWorld().equals(location.getWorld())) continue;

            StationStorage.ParsedKey parsed = StationStorage.parseKey(entry.getKey());
            // Keys that parseKey rejects are ignored.
            if (parsed == null) continue;

            double dist = stationLoc.distance(location);
            // The strict comparison means a tie keeps the station met first in map iteration
            // order.
            if (best == null || dist < best.distance) {
                best = new Result(parsed.region, parsed.number, dist);
            }
        }
        return best;
    }
}
