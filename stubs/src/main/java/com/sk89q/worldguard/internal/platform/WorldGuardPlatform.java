// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

/** The server WorldGuard runs on. */
public class WorldGuardPlatform {

    private final RegionContainer regionContainer;

    public WorldGuardPlatform(FlagRegistry flagRegistry) {
        regionContainer = new RegionContainer(flagRegistry);
    }

    public RegionContainer getRegionContainer() { return regionContainer; }
}
