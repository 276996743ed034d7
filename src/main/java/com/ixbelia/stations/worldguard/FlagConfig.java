package com.ixbelia.stations.worldguard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class FlagConfig {

    // Open-ended map: every key in the given section becomes a lowercased
    // lookup key, and its value ("allow"/"deny") is applied. A key only takes
    // effect if it has a matching mapping in WorldGuardManager.CONFIG_KEY_TO_WG_FLAG.
    private final Map<String, String> flagValues = new LinkedHashMap<>();

    /**
     * A null section leaves the map empty, so no flags are applied. Keys and values are
     * lowercased, and any value other than "allow" later becomes DENY.
     */
    public FlagConfig(ConfigurationSection flagsSection) {
        if (flagsSection == null) return;
        for (String key : flagsSection.getKeys(false)) {
            String value = flagsSection.getString(key);
            if (value != null) flagValues.put(key.toLowerCase(), value.toLowerCase());
        }
    }

    public Map<String, String> getFlagValues() { return flagValues; }
}
