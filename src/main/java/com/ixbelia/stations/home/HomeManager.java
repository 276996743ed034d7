package com.ixbelia.stations.home;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.util.NearestStationFinder;
import com.ixbelia.stations.util.StationStorage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Manages per-player homes (up to MAX_HOME_SLOTS per player) with per-world disabling.
 *
 * Permission node:   stations.homes.<1-5>
 *                    A player with stations.homes.3 can hold up to 3 homes.
 *                    The default-max-homes config value is the minimum for every player.
 */
public class HomeManager {

    /**
     * Upper bound for slots and for the stations.homes.N permission scan.
     */
    public static final int MAX_HOME_SLOTS = 5;

    private final StationsPlugin plugin;
    private final File file;

    /** Per-player map of slot number -> HomeData. */
    private final Map<UUID, Map<Integer, HomeData>> homes = new HashMap<>();

    /** Homes in worlds not loaded at startup, by their homes.yml path, written back on each save. */
    private final Map<String, Object> unloadedHomes = new HashMap<>();

    public HomeManager(StationsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "homes.yml");
    }

    /** Load all player homes from homes.yml into memory. */
    public void loadAll() {
        if (!file.exists()) {
            return;
        }
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        if (!yaml.isConfigurationSection("homes")) {
            return;
        }
        // Entries whose key is not a valid UUID are skipped rather than failing the whole load.
        for (String uuidStr : yaml.getConfigurationSection("homes").getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                continue;
            }
            Map<Integer, HomeData> playerHomes = new HashMap<>();
            for (String slotStr : yaml.getConfigurationSection("homes." + uuidStr).getKeys(false)) {
                int slot;
                try {
                    slot = Integer.parseInt(slotStr);
                } catch (NumberFormatException e) {
                    continue;
                }
                String base = "homes." + uuidStr + "." + slotStr;
                // Homes in worlds that are not loaded are left out of memory but kept for the file,
                // until a home is set in the same slot.
                Location loc = StationStorage.readLocation(yaml, base);
                if (loc == null) {
                    unloadedHomes.put(base, yaml.get(base));
                    continue;
                }
                // Missing nearest-station data loads as "" and 0, the same "no station" marker
                // setHome writes.
                String nearestRegion = yaml.getString(base + ".nearestRegion", "");
                int nearestNumber = yaml.getInt(base + ".nearestNumber", 0);
                playerHomes.put(slot, new HomeData(loc, nearestRegion, nearestNumber));
            }
            homes.put(uuid, playerHomes);
        }
        plugin.getLogger().info("Loaded homes for " + homes.size() + " player(s).");
    }

    /** Save all homes back to homes.yml. */
    public void saveAll() {
        // A fresh configuration is built each time, so the file holds exactly what is in memory and
        // the homes kept for unloaded worlds, including any deleted slots being gone.
        FileConfiguration yaml = new YamlConfiguration();
        unloadedHomes.forEach(yaml::set);
        for (Map.Entry<UUID, Map<Integer, HomeData>> playerEntry : homes.entrySet()) {
            String uuidStr = playerEntry.getKey().toString();
            for (Map.Entry<Integer, HomeData> slotEntry : playerEntry.getValue().entrySet()) {
                String base = "homes." + uuidStr + "." + slotEntry.getKey();
                HomeData data = slotEntry.getValue();
                unloadedHomes.remove(base);
                StationStorage.writeLocation(yaml, base, data.getLocation());
                // A null region is written as "" so it reloads as the same empty marker.
                yaml.set(base + ".nearestRegion", data.getNearestRegion() == null ? "" : data.getNearestRegion());
                yaml.set(base + ".nearestNumber", data.getNearestNumber());
            }
        }
        try {
            // The data folder may not exist on first save, so it is created before writing.
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save homes.yml: " + e.getMessage());
        }
    }

    /**
     * Returns true if /sethome is allowed in the given world, based on the sethome-worlds config.
     * Priority: an explicit per-world entry > the default value.
     */
    public boolean isWorldAllowedForHomes(World world) {
        if (world == null) {
            return false;
        }
        String path = "sethome-worlds.worlds." + world.getName();
        // An explicit per-world entry wins even when it is false; only unlisted worlds use the
        // default, which itself defaults to true.
        if (plugin.getConfig().isSet(path)) {
            return plugin.getConfig().getBoolean(path);
        }
        return plugin.getConfig().getBoolean("sethome-worlds.default", true);
    }

    /**
     * How many home slots this player is allowed: the higher of the default-max-homes config
     * value and the highest stations.homes.N node they hold, capped at MAX_HOME_SLOTS.
     */
    public int getMaxHomes(Player player) {
        // The config value is the floor; a permission only raises it. E.g. default 2 with
        // stations.homes.4 gives 4, and a config of 8 is capped to 5.
        int max = plugin.getConfig().getInt("default-max-homes", 2);
        for (int i = 1; i <= MAX_HOME_SLOTS; i++) {
            if (player.hasPermission("stations.homes." + i) && i > max) {
                max = i;
            }
        }
        return Math.min(max, MAX_HOME_SLOTS);
    }

    /** All of this player's saved homes, slot -> HomeData (empty map if none yet). */
    public Map<Integer, HomeData> getHomes(UUID uuid) {
        // Creates and keeps an empty map for unknown players, so lookups never return null but do
        // add an entry that the next save visits.
        return homes.computeIfAbsent(uuid, k -> new HashMap<>());
    }

    /** Returns the home at a given slot, or null if that slot is empty. */
    public HomeData getHome(UUID uuid, int slot) {
        return getHomes(uuid).get(slot);
    }

    public boolean hasHome(UUID uuid, int slot) {
        return getHomes(uuid).containsKey(slot);
    }

    public void setHome(UUID uuid, int slot, Location location) {
        NearestStationFinder.Result result = NearestStationFinder.findNearest(location, plugin.getStationStorage());
        HomeData data;
        if (result != null) {
            // The location is cloned so later changes to the caller's Location do not move the
            // stored home.
            data = new HomeData(location.clone(), result.region, result.number);
        } else {
            data = new HomeData(location.clone(), "", 0);
        }
        getHomes(uuid).put(slot, data);
        // Every change writes the whole file immediately.
        saveAll();
    }

    public void deleteHome(UUID uuid, int slot) {
        getHomes(uuid).remove(slot);
        saveAll();
    }

    /**
     * Finds the lowest free slot this player is allowed to use, or -1 if they're already at
     * their max.
     */
    public int findFreeSlot(Player player) {
        // Only slots 1 through the player's current max are searched; homes kept above a lowered
        // max do not count against free slots.
        int max = getMaxHomes(player);
        Map<Integer, HomeData> playerHomes = getHomes(player.getUniqueId());
        for (int i = 1; i <= max; i++) {
            if (!playerHomes.containsKey(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Recalculates every player's nearest station based on the current stations.
     * Called when the set of stations changes, e.g. after /setstation.
     */
    public void recalculateAllNearestStations() {
        for (Map.Entry<UUID, Map<Integer, HomeData>> playerEntry : homes.entrySet()) {
            for (HomeData data : playerEntry.getValue().values()) {
                // Every home of every loaded player is rescanned, then the whole file is saved
                // once at the end.
                NearestStationFinder.Result result = NearestStationFinder.findNearest(data.getLocation(), plugin.getStationStorage());
                if (result != null) {
                    data.setNearestRegion(result.region);
                    data.setNearestNumber(result.number);
                } else {
                    data.setNearestRegion("");
                    data.setNearestNumber(0);
                }
            }
        }
        saveAll();
    }

    /** Resolves a player name to an OfflinePlayer. */
    public OfflinePlayer resolveOfflinePlayer(String name) {
        // getOfflinePlayer always returns a non-null object.
        return Bukkit.getOfflinePlayer(name);
    }
}
