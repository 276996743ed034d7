/*
 * Bukkit entry point for the stations plugin. onEnable creates the file logger, merges config
 * defaults, builds every manager, loads stored stations, homes and player preferences, then
 * registers listeners and command executors and starts the waypoint manager. Other classes reach
 * the managers through the static instance and the getters, so each getter is only meaningful
 * after onEnable has run. reloadEverything rebuilds only the parts that depend on config values.
 * onDisable saves the three data stores and then stops the waypoint manager.
 */
package com.ixbelia.stations;

import com.ixbelia.stations.commands.CheckHomesCommand;
import com.ixbelia.stations.commands.ClearStationDataCommand;
import com.ixbelia.stations.commands.DelHomeCommand;
import com.ixbelia.stations.commands.DelStationCommand;
import com.ixbelia.stations.commands.DelUserHomeCommand;
import com.ixbelia.stations.commands.SetHomeCommand;
import com.ixbelia.stations.commands.SetStationCommand;
import com.ixbelia.stations.commands.StationCoordsCommand;
import com.ixbelia.stations.commands.StationsCommand;
import com.ixbelia.stations.commands.StationsHudCommand;
import com.ixbelia.stations.commands.TpUserHomeCommand;
import com.ixbelia.stations.home.HomeManager;
import com.ixbelia.stations.listeners.MenuListener;
import com.ixbelia.stations.listeners.PlayerConnectionListener;
import com.ixbelia.stations.menu.MenuManager;
import com.ixbelia.stations.teleport.TeleportManager;
import com.ixbelia.stations.util.PlayerPreferences;
import com.ixbelia.stations.util.PluginFileLogger;
import com.ixbelia.stations.util.RegionRegistry;
import com.ixbelia.stations.util.StationStorage;
import com.ixbelia.stations.waypoint.WaypointManager;
import com.ixbelia.stations.worldguard.FlagConfig;
import com.ixbelia.stations.worldguard.WorldGuardManager;
import com.ixbelia.stations.worldguard.WorldGuardStatus;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class StationsPlugin extends JavaPlugin {

    /**
     * Literal version string used only in the enable log lines below.
     */
    public static final String VERSION = "1.4.1";

    /**
     * Set as the first step of onEnable and never cleared, so getInstance returns null only before
     * the first enable.
     */
    private static StationsPlugin instance;

    private StationStorage stationStorage;
    private HomeManager    homeManager;
    private RegionRegistry regionRegistry;
    private MenuManager    menuManager;
    private TeleportManager teleportManager;
    private WaypointManager waypointManager;
    private WorldGuardManager worldGuardManager;
    private FlagConfig     flagConfig;
    private PluginFileLogger fileLogger;
    private PlayerPreferences playerPreferences;

    @Override
    public void onEnable() {
        instance = this;

        // Created before anything else because logWorldGuardStatus and the final enable message
        // write to it.
        fileLogger = new PluginFileLogger(this);

        // saveDefaultConfig writes the bundled config.yml only when no file exists yet; the merge
        // then adds any keys that an existing file lacks.
        saveDefaultConfig();
        mergeConfigDefaults();

        // Managers are built after the config merge so their constructors see the merged values.
        // worldGuardManager must exist before logWorldGuardStatus runs two steps later.
        regionRegistry   = new RegionRegistry(this);
        stationStorage   = new StationStorage(this);
        homeManager      = new HomeManager(this);
        teleportManager  = new TeleportManager(this);
        waypointManager  = new WaypointManager(this);
        menuManager      = new MenuManager(this);
        worldGuardManager = new WorldGuardManager(this);
        // Reads the worldguard.flags section; Bukkit returns null for this lookup when the section
        // is absent.
        flagConfig       = new FlagConfig(getConfig().getConfigurationSection("worldguard.flags"));
        playerPreferences = new PlayerPreferences(this);

        logWorldGuardStatus("Startup");

        // Loading runs only after every manager has been constructed, so load code can reach any
        // other manager through the plugin.
        stationStorage.load();
        homeManager.loadAll();
        playerPreferences.loadAll();
        getLogger().info("Loaded " + stationStorage.getAllStations().size() + " station(s).");

        getServer().getPluginManager().registerEvents(new MenuListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerConnectionListener(this), this);

        // Each command name must be declared in the plugin descriptor. Bukkit's getCommand returns
        // null for an undeclared name, and setExecutor would then throw.
        getCommand("stations").setExecutor(new StationsCommand(this));
        getCommand("setstation").setExecutor(new SetStationCommand(this));
        getCommand("delstation").setExecutor(new DelStationCommand(this));
        getCommand("sethome").setExecutor(new SetHomeCommand(this));
        getCommand("delhome").setExecutor(new DelHomeCommand(this));
        getCommand("checkhomes").setExecutor(new CheckHomesCommand(this));
        getCommand("deluserhome").setExecutor(new DelUserHomeCommand(this));
        getCommand("tpuserhome").setExecutor(new TpUserHomeCommand(this));
        getCommand("clearstationdata").setExecutor(new ClearStationDataCommand(this));
        getCommand("stationscoords").setExecutor(new StationCoordsCommand(this));
        getCommand("stationshud").setExecutor(new StationsHudCommand(this));

        // Tab completers
        StationsCommand stationsExecutor = (StationsCommand) getCommand("stations").getExecutor();
        // The cast depends on the StationsCommand executor set above. /stations is the only
        // command given a tab completer here.
        getCommand("stations").setTabCompleter(stationsExecutor);

        // Started only after the data has loaded; onDisable stops it.
        waypointManager.start();

        getLogger().info("Stations plugin v" + VERSION + " enabled.");
        fileLogger.log("Stations plugin v" + VERSION + " enabled.");
    }

    /**
     * Merge any new defaults from the bundled config.yml into the
     * server's existing file. copyDefaults(true) only writes paths
     * missing from the user's config; existing values are preserved.
     */
    private void mergeConfigDefaults() {
        // Always reload from disk so external edits are honored.
        reloadConfig();
        getConfig().options().copyDefaults(true);
        // saveConfig writes the merged result to disk, and the second reload makes the in-memory
        // config match that file exactly.
        saveConfig();
        reloadConfig();
    }

    /**
     * Full reload of plugin state. Re-reads config.yml from disk,
     * then rebuilds anything in memory that depends on the config
     * values: the flag config, the region registry, and
     * the WorldGuard availability check.
     *
     * Returns the fresh WorldGuard status.
     */
    public WorldGuardStatus reloadEverything() {
        // Only the region registry, the flag config and the WorldGuard check are rebuilt. Station
        // storage, homes, menus, teleports, waypoints and preferences keep their existing
        // instances across a reload. Callers that kept an old RegionRegistry or FlagConfig
        // reference will not see the new one.
        mergeConfigDefaults();
        // Rebuild region registry.
        regionRegistry = new RegionRegistry(this);
        // Rebuild flag config.
        flagConfig = new FlagConfig(getConfig().getConfigurationSection("worldguard.flags"));
        // Re-check WorldGuard / config rules.
        WorldGuardStatus status = worldGuardManager.recheck();
        // Runs after recheck. The value returned to the caller is the one that recheck produced.
        logWorldGuardStatus("Reload");
        return status;
    }

    /**
     * Print a clear, uniform summary of the WorldGuard protection
     * integration state to BOTH the console and the file logger.
     */
    private void logWorldGuardStatus(String context) {
        // The status reports the config-flag presence and value, whether protection is active, and
        // a reason text when it is not.
        WorldGuardStatus status = worldGuardManager.getStatus();

        getLogger().info("==================== WorldGuard Integration Status (" + context + ") ====================");
        fileLogger.log("==================== WorldGuard Integration Status (" + context + ") ====================");

        logBoth("config.yml 'worldguard.auto-region' present: " + status.isConfigFlagPresent());
        logBoth("config.yml 'worldguard.auto-region' value: " + status.getConfigFlagValue());

        // Both plugins are looked up live by name. Enabled state and version are printed only when
        // the lookup is not null, so a server without WorldEdit prints just "false".
        Plugin wg = getServer().getPluginManager().getPlugin("WorldGuard");
        Plugin we = getServer().getPluginManager().getPlugin("WorldEdit");
        logBoth("WorldGuard plugin found: " + (wg != null)
                + (wg != null ? " (enabled: " + wg.isEnabled() + ", version: " + wg.getDescription().getVersion() + ")" : ""));
        logBoth("WorldEdit plugin found: " + (we != null)
                + (we != null ? " (enabled: " + we.isEnabled() + ", version: " + we.getDescription().getVersion() + ")" : ""));

        // An inactive status is logged at warning level together with describe(), which gives the
        // reason.
        if (status.isActive()) {
            getLogger().info("RESULT: Auto-region protection is ACTIVE. New stations will get WorldGuard regions automatically.");
            fileLogger.log("RESULT: Auto-region protection is ACTIVE.");
        } else {
            getLogger().warning("RESULT: Auto-region protection is DISABLED. Reason: " + status.describe());
            fileLogger.warn("RESULT: Auto-region protection is DISABLED. Reason: " + status.describe());
        }
        getLogger().info("=================================================================================");
        fileLogger.log("=================================================================================");
    }

    /**
     * Sends the same line to the server console at info level and to the plugin file log.
     */
    private void logBoth(String message) {
        getLogger().info(message);
        fileLogger.log(message);
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run after an onEnable that stopped
        // before creating it. The data stores are saved before the waypoint manager stops.
        if (stationStorage != null) stationStorage.save();
        if (homeManager != null) homeManager.saveAll();
        if (playerPreferences != null) playerPreferences.saveAll();
        if (waypointManager != null) waypointManager.stop();

        getLogger().info("Stations plugin disabled.");
        if (fileLogger != null) fileLogger.log("Stations plugin disabled.");
    }

    public static StationsPlugin getInstance() { return instance; }

    /**
     * regionRegistry and flagConfig are replaced by reloadEverything, so fetch them through these
     * getters each time they are needed.
     */
    public StationStorage getStationStorage()   { return stationStorage; }
    public HomeManager    getHomeManager()      { return homeManager; }
    public RegionRegistry getRegionRegistry()   { return regionRegistry; }
    public MenuManager    getMenuManager()      { return menuManager; }
    public TeleportManager getTeleportManager() { return teleportManager; }
    public WaypointManager getWaypointManager() { return waypointManager; }
    public WorldGuardManager getWorldGuardManager() { return worldGuardManager; }
    public FlagConfig     getFlagConfig()       { return flagConfig; }
    public PluginFileLogger getFileLogger()     { return fileLogger; }
    public PlayerPreferences getPlayerPreferences() { return playerPreferences; }
}
