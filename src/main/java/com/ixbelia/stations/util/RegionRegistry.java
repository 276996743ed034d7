/*
 * Reads the regions section of config.yml once, in the constructor, into an insertion-ordered map
 * of key, display name and icon. Keys are lower-cased both when stored and on every lookup, so
 * "Primary" and "primary" find the same entry. getAll returns a copy in config order.
 */
package com.ixbelia.stations.util;

import com.ixbelia.stations.StationsPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Loads region metadata (display name + icon) from config.yml.
 * Provides a lookup service for configured regions.
 */
public class RegionRegistry {

    public static class RegionDef {
        public final String key;        // config key, e.g. "primary"
        public final String displayName; // e.g. "&bPrimary"
        public final Material icon;      // material shown in GUI

        public RegionDef(String key, String displayName, Material icon) {
            this.key = key;
            this.displayName = displayName;
            this.icon = icon;
        }
    }

    /**
     * If two config keys differ only in case, the later one's values win but keep the first one's
     * position.
     */
    private final Map<String, RegionDef> regions = new LinkedHashMap<>();

    public RegionRegistry(StationsPlugin plugin) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("regions");
        // Without the section the registry stays empty, so exists returns false and getDisplayName
        // gives the fallback for every key.
        if (section == null) {
            plugin.getLogger().warning("No 'regions' section found in config.yml!");
            return;
        }

        for (String key : section.getKeys(false)) {
            ConfigurationSection regionSection = section.getConfigurationSection(key);
            // Entries under regions that are not sections themselves are skipped.
            if (regionSection == null) continue;

            String displayName = regionSection.getString("display-name", "&7Unknown");
            String iconName = regionSection.getString("icon", "STONE");

            Material icon;
            try {
                // The icon name is upper-cased before lookup. An unknown material logs a warning
                // and becomes STONE.
                icon = Material.valueOf(iconName.toUpperCase());
            } catch (IllegalArgumentException ex) {
                plugin.getLogger().warning("Invalid material '" + iconName + "' for region '" + key + "', using STONE.");
                icon = Material.STONE;
            }

            regions.put(key.toLowerCase(), new RegionDef(key.toLowerCase(), displayName, icon));
        }
    }

    /**
     * Returns the region definition for a key, or null if not configured.
     */
    public RegionDef get(String key) {
        return regions.get(key.toLowerCase());
    }

    public boolean exists(String key) {
        return regions.containsKey(key.toLowerCase());
    }

    public List<RegionDef> getAll() {
        // A new list is returned, so callers cannot change the registry through it.
        return new ArrayList<>(regions.values());
    }

    public String getDisplayName(String key) {
        RegionDef def = get(key);
        // Unconfigured keys get a fixed grey "Unknown Region" label rather than null.
        return def != null ? def.displayName : "&7Unknown Region";
    }
}
