/*
 * Keeps per-player boolean settings in memory and mirrors them to preferences.yml in the data
 * folder. loadAll fills the cache from the file. get falls back to DEFAULTS and then to true. Each
 * set or toggle rewrites the whole file from the cache through saveAll.
 */
package com.ixbelia.stations.util;

import com.ixbelia.stations.StationsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Persists per-player toggles (e.g. "show waypoint HUD") to preferences.yml.
 * Preferences are loaded all at once and cached in memory.
 *
 * File structure:
 *   players:
 *     <uuid>:
 *       waypoint-hud: true
 */
public class PlayerPreferences {

    private final StationsPlugin plugin;
    private final File file;

    /** UUID -> (preference key -> value) */
    private final Map<UUID, Map<String, Boolean>> prefs = new HashMap<>();

    // Known preference keys and their default values
    private static final Map<String, Boolean> DEFAULTS = Map.of(
            "waypoint-hud", true
    );

    public PlayerPreferences(StationsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "preferences.yml");
    }

    /**
     * A missing file or players section leaves the cache empty, so every lookup returns defaults.
     * Loading adds to the cache without clearing it first.
     */
    public void loadAll() {
        if (!file.exists()) return;
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        if (!yaml.isConfigurationSection("players")) return;

        for (String uuidStr : yaml.getConfigurationSection("players").getKeys(false)) {
            UUID uuid;
            try {
                // Entries whose key is not a valid UUID are skipped.
                uuid = UUID.fromString(uuidStr);
            } catch (IllegalArgumentException e) {
                continue;
            }

            Map<String, Boolean> playerPrefs = new HashMap<>();
            // Only keys listed in DEFAULTS are read. Any other key in the file is not cached and
            // is therefore gone after the next save.
            for (String key : DEFAULTS.keySet()) {
                String path = "players." + uuidStr + "." + key;
                if (yaml.isSet(path)) {
                    playerPrefs.put(key, yaml.getBoolean(path));
                }
            }
            // Players with no recognised keys set get no cache entry.
            if (!playerPrefs.isEmpty()) {
                prefs.put(uuid, playerPrefs);
            }
        }
    }

    public void saveAll() {
        // The YAML is built fresh from the cache, so the saved file holds exactly what is in
        // memory.
        FileConfiguration yaml = new YamlConfiguration();

        for (Map.Entry<UUID, Map<String, Boolean>> entry : prefs.entrySet()) {
            String uuidStr = entry.getKey().toString();
            for (Map.Entry<String, Boolean> pref : entry.getValue().entrySet()) {
                yaml.set("players." + uuidStr + "." + pref.getKey(), pref.getValue());
            }
        }

        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            // On failure the error is logged and the in-memory values are kept.
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save preferences.yml: " + e.getMessage());
        }
    }

    /**
     * Gets a boolean pref for a player, returning the default if unset.
     */
    public boolean get(UUID uuid, String key) {
        Map<String, Boolean> playerPrefs = prefs.get(uuid);
        if (playerPrefs == null) {
            // A key with no default resolves to true.
            return DEFAULTS.getOrDefault(key, true);
        }
        return playerPrefs.getOrDefault(key, DEFAULTS.getOrDefault(key, true));
    }

    /**
     * Sets a boolean pref and saves immediately.
     */
    public void set(UUID uuid, String key, boolean value) {
        prefs.computeIfAbsent(uuid, k -> new HashMap<>()).put(key, value);
        saveAll();
    }

    /**
     * Toggles the boolean pref and returns the new value.
     */
    public boolean toggle(UUID uuid, String key) {
        // The toggle starts from the effective value, so an unset waypoint-hud (default true) is
        // stored as false on the first toggle.
        boolean newValue = !get(uuid, key);
        set(uuid, key, newValue);
        return newValue;
    }

    // Convenience accessors
    public boolean isWaypointHudEnabled(UUID uuid) {
        return get(uuid, "waypoint-hud");
    }
}
