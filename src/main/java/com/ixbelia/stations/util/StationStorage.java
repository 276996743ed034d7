package com.ixbelia.stations.util;

import com.ixbelia.stations.StationsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds every station, keyed "region:number", and keeps them in stations.yml.
 *
 * File structure:
 *   stations:
 *     <region>:<number>:
 *       world, x, y, z, yaw, pitch
 */
public class StationStorage {

    /** The region key and station number a storage key is made of. */
    public static class ParsedKey {
        public final String region;
        public final int number;

        public ParsedKey(String region, int number) {
            this.region = region;
            this.number = number;
        }
    }

    private final StationsPlugin plugin;
    private final File file;

    /** Storage key -> station location, in the order stations were loaded or set. */
    private final Map<String, Location> stations = new LinkedHashMap<>();

    /** Stations in worlds not loaded at startup, by key, written back on each save. */
    private final Map<String, Object> unloadedStations = new LinkedHashMap<>();

    public StationStorage(StationsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "stations.yml");
    }

    /**
     * For example, key("primary", 3) gives "primary:3". parseKey reverses this.
     */
    private static String key(String region, int number) {
        return region + ":" + number;
    }

    /** Splits a storage key at its last ':'; null when it has none or the number does not parse. */
    public static ParsedKey parseKey(String key) {
        // Split at the last ':', so "a:b:3" gives region "a:b" and number 3.
        int separator = key.lastIndexOf(':');
        // -1 (no ':') and 0 (empty region, as in ":3") both give null.
        if (separator <= 0) return null;
        try {
            return new ParsedKey(key.substring(0, separator), Integer.parseInt(key.substring(separator + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The location kept under base (world, x, y, z, yaw, pitch), or null when its world is not loaded. */
    public static Location readLocation(FileConfiguration yaml, String base) {
        World world = Bukkit.getWorld(yaml.getString(base + ".world"));
        if (world == null) {
            return null;
        }
        return new Location(world, yaml.getDouble(base + ".x"), yaml.getDouble(base + ".y"),
                yaml.getDouble(base + ".z"), (float) yaml.getDouble(base + ".yaw"), (float) yaml.getDouble(base + ".pitch"));
    }

    /** Writes the location's world, x, y, z, yaw and pitch under base. */
    public static void writeLocation(FileConfiguration yaml, String base, Location loc) {
        yaml.set(base + ".world", loc.getWorld().getName());
        yaml.set(base + ".x", loc.getX());
        yaml.set(base + ".y", loc.getY());
        yaml.set(base + ".z", loc.getZ());
        yaml.set(base + ".yaw", (double) loc.getYaw());
        yaml.set(base + ".pitch", (double) loc.getPitch());
    }

    /** Load all stations from stations.yml into memory. */
    public void load() {
        // A missing file or a missing stations section leaves both maps empty.
        if (!file.exists()) {
            return;
        }
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        if (!yaml.isConfigurationSection("stations")) {
            return;
        }
        for (String key : yaml.getConfigurationSection("stations").getKeys(false)) {
            // Stations in worlds that are not loaded are kept for the file only, as homes are,
            // until a station is set under the same key.
            Location loc = readLocation(yaml, "stations." + key);
            if (loc != null) {
                stations.put(key, loc);
            } else {
                // The raw section is kept as it is, so it is written back unchanged even though it
                // cannot become a Location.
                unloadedStations.put(key, yaml.get("stations." + key));
            }
        }
    }

    /** Save all stations back to stations.yml. */
    public void save() {
        FileConfiguration yaml = new YamlConfiguration();
        // Unloaded entries are written first so that a loaded station with the same key overwrites
        // them.
        unloadedStations.forEach((key, station) -> yaml.set("stations." + key, station));
        for (Map.Entry<String, Location> entry : stations.entrySet()) {
            // Once a key has a loaded station, its unloaded copy is dropped for good and will not
            // come back on later saves.
            unloadedStations.remove(entry.getKey());
            writeLocation(yaml, "stations." + entry.getKey(), entry.getValue());
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yaml.save(file);
        } catch (IOException e) {
            // A failed save is only logged. Memory keeps the change, and the next successful save
            // writes it.
            plugin.getLogger().severe("Failed to save stations.yml: " + e.getMessage());
        }
    }

    /** The live map of storage key -> station. */
    public Map<String, Location> getAllStations() {
        // Changes made through this map are not written until the next save.
        return stations;
    }

    public boolean isEmpty() {
        return stations.isEmpty();
    }

    public boolean hasStation(String region, int number) {
        return stations.containsKey(key(region, number));
    }

    /** The station's location, or null when it is not set. */
    public Location getStation(String region, int number) {
        return stations.get(key(region, number));
    }

    public void setStation(String region, int number, Location location) {
        // The location is cloned so that later changes to the caller's Location cannot move the
        // station. Every set rewrites the whole file.
        stations.put(key(region, number), location.clone());
        save();
    }

    public void removeStation(String region, int number) {
        // Removing a key that is not set still rewrites the file.
        stations.remove(key(region, number));
        save();
    }

    /** Drops the stations kept for worlds that are not loaded, from memory and from stations.yml. */
    public void clearUnloaded() {
        unloadedStations.clear();
        save();
    }
}
