// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class: its data folder plugins/name/, config.yml, logger and commands. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the server once, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + description.getName() + "] " + record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        ConfigurationSection declared = description.getCommands();
        if (declared != null) {
            for (String name : declared.getKeys(false)) {
                commands.put(name.toLowerCase(), new PluginCommand(declared.getString(name + ".usage", "/" + name),
                        declared.getString(name + ".permission", null)));
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Called by the server to enable or disable the plug-in. */
    public final void setEnabled(boolean enable) {
        if (enable == enabled) return;
        enabled = enable;
        if (enable) onEnable(); else onDisable();
    }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public PluginDescriptionFile getDescription() { return description; }

    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    /** The command plugin.yml declares under this name, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        URL bundled = classLoader.getResource("config.yml");
        if (bundled == null) return;
        try (InputStreamReader reader = new InputStreamReader(bundled.openStream(), StandardCharsets.UTF_8)) {
            config.setDefaults(YamlConfiguration.loadConfiguration(reader));
        } catch (IOException e) {
            logger.severe("Cannot read the bundled config.yml: " + e.getMessage());
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }

    /** Copies the jar's config.yml into the data folder unless a config.yml is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        URL bundled = classLoader.getResource("config.yml");
        // With no config.yml in the jar this stub just returns, unlike Bukkit, where
        // saveDefaultConfig goes through saveResource and throws an IllegalArgumentException for
        // the missing resource.
        if (file.exists() || bundled == null) return;
        dataFolder.mkdirs();
        try (InputStream in = bundled.openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e.getMessage());
        }
    }
}
