// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A section of a configuration, addressed by dotted paths. A path with no value of its own reads
 * the root's defaults, except in the getters given a default of their own, which return that.
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final FileConfiguration root;
    private final String path;

    protected ConfigurationSection(FileConfiguration root, String path) {
        this.root = root == null ? (FileConfiguration) this : root;
        this.path = path;
    }

    /**
     * Keys of the root's defaults are never added here, unlike Bukkit, which adds them when
     * copyDefaults is on.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    /** The value at the path, or else the root's default for it, or null. */
    public Object get(String path) {
        Object value = own(path);
        if (value == null && root.getDefaults() != null) {
            value = root.getDefaults().get(this.path.isEmpty() ? path : this.path + "." + path);
        }
        return value;
    }

    private Object own(String path) {
        ConfigurationSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.values.get(keys[i]) instanceof ConfigurationSection child)) return null;
            section = child;
        }
        return section.values.get(keys[keys.length - 1]);
    }

    /**
     * Ignores copyDefaults, unlike Bukkit, whose isSet also counts a path set only in the defaults
     * when copyDefaults is on.
     */
    public boolean isSet(String path) { return own(path) != null; }

    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = own(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, get(path) instanceof Boolean def && def);
    }

    public boolean getBoolean(String path, boolean def) {
        return own(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return own(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return own(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, get(path) instanceof Number def ? def.doubleValue() : 0);
    }

    public double getDouble(String path, double def) {
        return own(path) instanceof Number value ? value.doubleValue() : def;
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    public void set(String path, Object value) {
        ConfigurationSection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            String key = keys[i];
            if (!(section.values.get(key) instanceof ConfigurationSection)) {
                section.values.put(key, new ConfigurationSection(root, section.childPath(key)));
            }
            section = (ConfigurationSection) section.values.get(key);
        }
        if (value == null) {
            section.values.remove(keys[keys.length - 1]);
        } else {
            section.values.put(keys[keys.length - 1], value);
        }
    }

    private String childPath(String key) {
        return path.isEmpty() ? key : path + "." + key;
    }

    /** Fills this section from parsed YAML, nested maps becoming sections. */
    protected void putAll(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                ConfigurationSection section = new ConfigurationSection(root, childPath(key.toString()));
                section.putAll(child);
                values.put(key.toString(), section);
            } else {
                values.put(key.toString(), value);
            }
        });
    }

    /** This section as nested maps; paths it lacks are taken from the given defaults, which come first. */
    protected Map<String, Object> toMap(ConfigurationSection defaults) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (defaults != null) {
            defaults.values.forEach((key, value) ->
                    map.put(key, value instanceof ConfigurationSection section ? section.toMap(null) : value));
        }
        values.forEach((key, value) -> {
            if (value instanceof ConfigurationSection section) {
                Object def = defaults == null ? null : defaults.values.get(key);
                map.put(key, section.toMap(def instanceof ConfigurationSection defSection ? defSection : null));
            } else {
                map.put(key, value);
            }
        });
        return map;
    }
}
