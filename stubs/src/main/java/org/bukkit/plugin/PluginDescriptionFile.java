// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** A plug-in's plugin.yml: name, version, main class, soft dependencies and commands. */
public class PluginDescriptionFile {

    private final YamlConfiguration yaml;

    public PluginDescriptionFile(Reader pluginYml) {
        // Nothing is checked here; Bukkit rejects a plugin.yml lacking name, version or main.
        yaml = YamlConfiguration.loadConfiguration(pluginYml);
    }

    public String getName() { return yaml.getString("name"); }
    public String getVersion() { return yaml.getString("version"); }
    public String getMain() { return yaml.getString("main"); }

    public List<String> getSoftDepend() {
        return yaml.get("softdepend") instanceof List<?> names ? names.stream().map(Object::toString).toList() : List.of();
    }

    /** Each command's section (usage, permission), or null when none are declared. */
    public ConfigurationSection getCommands() { return yaml.getConfigurationSection("commands"); }
}
