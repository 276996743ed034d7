// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard.protection.managers;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** One world's regions, read from its regions.yml when first asked for and written back by save(). */
public class RegionManager {

    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public RegionManager(File file, FlagRegistry flagRegistry) {
        this.file = file;
        if (!file.exists()) return;
        ConfigurationSection saved = YamlConfiguration.loadConfiguration(file).getConfigurationSection("regions");
        if (saved == null) return;
        for (String id : saved.getKeys(false)) {
            // Every saved region is rebuilt as a cuboid whatever its type, whereas WorldGuard
            // itself also loads polygon and global regions.
            ProtectedRegion region = new ProtectedCuboidRegion(id, corner(saved, id + ".min"), corner(saved, id + ".max"));
            ConfigurationSection flags = saved.getConfigurationSection(id + ".flags");
            if (flags != null) {
                for (String name : flags.getKeys(false)) {
                    if (flagRegistry.get(name) instanceof StateFlag flag) {
                        region.setFlag(flag, StateFlag.State.valueOf(flags.getString(name).toUpperCase()));
                    }
                }
            }
            addRegion(region);
        }
    }

    private static BlockVector3 corner(ConfigurationSection section, String path) {
        return BlockVector3.at(section.getInt(path + ".x", 0), section.getInt(path + ".y", 0), section.getInt(path + ".z", 0));
    }

    public boolean hasRegion(String id) { return regions.containsKey(id.toLowerCase()); }

    public ProtectedRegion getRegion(String id) { return regions.get(id.toLowerCase()); }

    /** Adds the region, replacing one with the same id. */
    public void addRegion(ProtectedRegion region) { regions.put(region.getId(), region); }

    /** Writes every region's id, type, bounds and flags to regions.yml. */
    public void save() throws IOException {
        YamlConfiguration yaml = new YamlConfiguration();
        for (ProtectedRegion region : regions.values()) {
            String base = "regions." + region.getId();
            yaml.set(base + ".type", "cuboid");
            for (String corner : new String[] {"min", "max"}) {
                BlockVector3 point = corner.equals("min") ? region.getMinimumPoint() : region.getMaximumPoint();
                yaml.set(base + "." + corner + ".x", point.x());
                yaml.set(base + "." + corner + ".y", point.y());
                yaml.set(base + "." + corner + ".z", point.z());
            }
            region.getFlags().forEach((flag, value) ->
                    yaml.set(base + ".flags." + flag.getName(), value.toString().toLowerCase()));
        }
        yaml.save(file);
    }
}
