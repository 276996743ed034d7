/*
 * Decides at construction and on recheck() whether the WorldGuard integration may be used, and
 * caches that as a WorldGuardStatus that each region helper consults first. With an active status
 * it builds full-height square cuboid regions around a station, applies the configured allow/deny
 * state flags, and can later compare an existing region's flags with the config, counting and
 * saving only real changes. Config keys are translated to WorldGuard flag names through a fixed
 * table, and entries with no mapping or no registered flag are logged and skipped. Region managers
 * are fetched per world through the WorldEdit adapter.
 */
package com.ixbelia.stations.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.ixbelia.stations.StationsPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/**
 * Creates and updates WorldGuard regions for stations.
 * @see WorldGuardStatus
 */
public class WorldGuardManager {

    private final StationsPlugin plugin;
    /**
     * Cached result of computeStatus(); the helpers read it without detecting again, so plugin
     * changes after startup are only seen after recheck().
     */
    private WorldGuardStatus status;

    public WorldGuardManager(StationsPlugin plugin) {
        this.plugin = plugin;
        this.status = computeStatus();
    }

    /** Re-runs the detection logic and stores the fresh result. */
    public WorldGuardStatus recheck() {
        this.status = computeStatus();
        return status;
    }

    public WorldGuardStatus getStatus() {
        return status;
    }

    private WorldGuardStatus computeStatus() {
        // Records whether the key exists at all, so the status can tell an absent key, read as
        // false, from one explicitly set to false.
        boolean configPresent = plugin.getConfig().isSet("worldguard.auto-region");
        boolean configValue = plugin.getConfig().getBoolean("worldguard.auto-region", false);

        // Checks run in order and the first failure names the reason; e.g. with auto-region on and
        // WorldGuard installed but disabled, WorldEdit is never examined.
        if (!configValue) {
            return new WorldGuardStatus(false, WorldGuardStatus.Reason.DISABLED_IN_CONFIG,
                    null, configPresent, configValue);
        }

        Plugin wg = plugin.getServer().getPluginManager().getPlugin("WorldGuard");
        if (wg == null) {
            return new WorldGuardStatus(false, WorldGuardStatus.Reason.WORLDGUARD_PLUGIN_MISSING,
                    null, configPresent, configValue);
        }
        if (!wg.isEnabled()) {
            return new WorldGuardStatus(false, WorldGuardStatus.Reason.WORLDGUARD_PLUGIN_DISABLED,
                    null, configPresent, configValue);
        }

        Plugin we = plugin.getServer().getPluginManager().getPlugin("WorldEdit");
        if (we == null) {
            return new WorldGuardStatus(false, WorldGuardStatus.Reason.WORLDEDIT_PLUGIN_MISSING,
                    null, configPresent, configValue);
        }
        if (!we.isEnabled()) {
            return new WorldGuardStatus(false, WorldGuardStatus.Reason.WORLDEDIT_PLUGIN_DISABLED,
                    null, configPresent, configValue);
        }

        // Last line of defense: verify the API classes actually resolve. If a
        // plugin JAR is present but broken, the enabled check above can be true
        // while these lookups fail.
        try {
            // Loading by name confirms the classes resolve; NoClassDefFoundError is caught too
            // because a linkage failure is an Error, not an exception.
            Class.forName("com.sk89q.worldguard.WorldGuard");
            Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter");
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return new WorldGuardStatus(false, WorldGuardStatus.Reason.API_CLASSES_FAILED_TO_LOAD,
                    e.getMessage(), configPresent, configValue);
        }

        return new WorldGuardStatus(true, WorldGuardStatus.Reason.ACTIVE, null, configPresent, configValue);
    }

    public boolean isAvailable() {
        return status.isActive();
    }

    // -- Region helpers -------------------------------------------------

    public String regionIdFor(String region, int number) {
        // Lower-cases the region name and appends the number directly, e.g. ("North", 3) gives
        // "north3".
        return region.toLowerCase() + number;
    }

    public boolean regionExists(World world, String regionId) {
        // While inactive the helpers return false or 0 without touching WorldGuard.
        if (!status.isActive()) return false;
        RegionManager manager = getRegionManager(world);
        if (manager == null) return false;
        return manager.hasRegion(regionId);
    }

    public boolean createOrUpdateRegion(World world, String regionId, Location center, int radius, FlagConfig flagConfig) {
        if (!status.isActive()) return false;
        RegionManager manager = getRegionManager(world);
        if (manager == null) return false;

        // Square footprint of 2·radius+1 blocks centred on the station's block; radius 15 at x=100
        // spans x 85..115, and the height spans the whole world.
        int minX = center.getBlockX() - radius;
        int maxX = center.getBlockX() + radius;
        int minZ = center.getBlockZ() - radius;
        int maxZ = center.getBlockZ() + radius;
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();

        BlockVector3 min = BlockVector3.at(minX, minY, minZ);
        BlockVector3 max = BlockVector3.at(maxX, maxY, maxZ);

        ProtectedCuboidRegion region = new ProtectedCuboidRegion(regionId, min, max);
        // Flags are set on the region object before it is added, so the saved region already
        // carries them.
        applyFlags(region, flagConfig);

        manager.addRegion(region);
        // A save failure is only logged; the method still returns true once the region has been
        // added to the manager.
        try {
            manager.save();
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to save WorldGuard regions for world '" + world.getName() + "': " + e.getMessage());
        }
        return true;
    }

    public int syncFlags(World world, String regionId, FlagConfig flagConfig) {
        if (!status.isActive()) return 0;
        RegionManager manager = getRegionManager(world);
        if (manager == null) return 0;

        ProtectedRegion region = manager.getRegion(regionId);
        if (region == null) return 0;

        int changed = applyFlagsCountingChanges(region, flagConfig);
        // Saves only when at least one flag differed, so syncing a region that already matches
        // writes nothing.
        if (changed > 0) {
            try {
                manager.save();
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to save WorldGuard regions for world '" + world.getName() + "': " + e.getMessage());
            }
        }
        return changed;
    }

    // -- Internals ------------------------------------------------------

    private RegionManager getRegionManager(World world) {
        // Any failure from the adapter or region container is logged and turned into null, which
        // every caller treats as nothing to do.
        try {
            com.sk89q.worldedit.world.World weWorld = BukkitAdapter.adapt(world);
            return WorldGuard.getInstance().getPlatform().getRegionContainer().get(weWorld);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to get WorldGuard region manager for world '" + world.getName() + "': " + e.getMessage());
            return null;
        }
    }

    private void applyFlags(ProtectedRegion region, FlagConfig flagConfig) {
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        for (Map.Entry<String, String> entry : flagConfig.getFlagValues().entrySet()) {
            setStateFlag(region, registry, entry.getKey(), entry.getValue());
        }
    }

    /** Returns the number of flags that actually had to be changed. */
    private int applyFlagsCountingChanges(ProtectedRegion region, FlagConfig flagConfig) {
        // An unset flag reads as null and so counts as a change, meaning a region with none of the
        // configured flags set reports one change per mapped state flag.
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        int changed = 0;
        for (Map.Entry<String, String> entry : flagConfig.getFlagValues().entrySet()) {
            String flagKey = entry.getKey();
            String desiredValue = entry.getValue();
            Flag<?> flag = resolveFlag(registry, flagKey);
            if (flag == null) {
                plugin.getLogger().warning("Unknown WorldGuard flag mapping for config key '" + flagKey + "', skipping.");
                continue;
            }
            if (flag instanceof StateFlag stateFlag) {
                // Any value other than "allow", in any case, means DENY, so "deny" or any other
                // word yields DENY.
                StateFlag.State desiredState = "allow".equalsIgnoreCase(desiredValue)
                        ? StateFlag.State.ALLOW : StateFlag.State.DENY;
                StateFlag.State currentState = region.getFlag(stateFlag);
                if (currentState != desiredState) {
                    region.setFlag(stateFlag, desiredState);
                    changed++;
                }
            }
            // Flags that are not state flags are ignored.
        }
        return changed;
    }

    /**
     * Same mapping as applyFlagsCountingChanges but sets each flag unconditionally, as used for
     * fresh regions where there is nothing to compare.
     */
    private void setStateFlag(ProtectedRegion region, FlagRegistry registry, String flagKey, String value) {
        Flag<?> flag = resolveFlag(registry, flagKey);
        if (flag == null) {
            plugin.getLogger().warning("Unknown WorldGuard flag mapping for config key '" + flagKey + "', skipping.");
            return;
        }
        if (flag instanceof StateFlag stateFlag) {
            StateFlag.State state = "allow".equalsIgnoreCase(value) ? StateFlag.State.ALLOW : StateFlag.State.DENY;
            region.setFlag(stateFlag, state);
        }
    }

    private Flag<?> resolveFlag(FlagRegistry registry, String configKey) {
        // The key is lower-cased here as well; a key with no table entry, or whose mapped name is
        // not registered, resolves to null.
        String wgFlagName = CONFIG_KEY_TO_WG_FLAG.get(configKey.toLowerCase());
        if (wgFlagName == null) return null;
        return registry.get(wgFlagName);
    }

    /**
     * Config key to WorldGuard flag name; most names are identical, but "interact" maps to the
     * flag "use". Keys are lower-case to match resolveFlag's lookup.
     */
    private static final Map<String, String> CONFIG_KEY_TO_WG_FLAG = new LinkedHashMap<>();
    static {
        CONFIG_KEY_TO_WG_FLAG.put("build", "build");
        CONFIG_KEY_TO_WG_FLAG.put("pvp", "pvp");
        CONFIG_KEY_TO_WG_FLAG.put("block-break", "block-break");
        CONFIG_KEY_TO_WG_FLAG.put("block-place", "block-place");
        CONFIG_KEY_TO_WG_FLAG.put("interact", "use");
        CONFIG_KEY_TO_WG_FLAG.put("tnt", "tnt");
        CONFIG_KEY_TO_WG_FLAG.put("creeper-explosion", "creeper-explosion");
        CONFIG_KEY_TO_WG_FLAG.put("other-explosion", "other-explosion");
        CONFIG_KEY_TO_WG_FLAG.put("mob-spawning", "mob-spawning");
        CONFIG_KEY_TO_WG_FLAG.put("entry", "entry");
        CONFIG_KEY_TO_WG_FLAG.put("exit", "exit");
        CONFIG_KEY_TO_WG_FLAG.put("fire-spread", "fire-spread");
        CONFIG_KEY_TO_WG_FLAG.put("item-drop", "item-drop");
        CONFIG_KEY_TO_WG_FLAG.put("item-pickup", "item-pickup");
        CONFIG_KEY_TO_WG_FLAG.put("chest-access", "chest-access");
    }
}
