// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard.protection.regions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;

/** One region manager per world, each kept in worlds/<world>/regions.yml. */
public class RegionContainer {

    private final FlagRegistry flagRegistry;
    private final Map<String, RegionManager> managers = new HashMap<>();
    private File worldsFolder;

    public RegionContainer(FlagRegistry flagRegistry) {
        this.flagRegistry = flagRegistry;
    }

    /** Stand-in only: where the WorldGuard plug-in keeps its worlds; managers are read from there again. */
    public void load(File worldsFolder) {
        this.worldsFolder = worldsFolder;
        managers.clear();
    }

    /**
     * Never null here, unlike WorldGuard, which can return null for a world.
     */
    public RegionManager get(World world) {
        return managers.computeIfAbsent(world.getName(),
                name -> new RegionManager(new File(worldsFolder, name + "/regions.yml"), flagRegistry));
    }
}
