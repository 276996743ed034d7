// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

/** WorldGuard's entry point: the platform with its regions, and the registered flags. */
public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();

    private final FlagRegistry flagRegistry = new FlagRegistry();
    private final WorldGuardPlatform platform = new WorldGuardPlatform(flagRegistry);

    private WorldGuard() {
        // Only these fifteen flags are known here; real WorldGuard registers many more.
        for (String name : new String[] {"build", "pvp", "block-break", "block-place", "use", "tnt", "creeper-explosion",
                "other-explosion", "mob-spawning", "entry", "exit", "fire-spread", "item-drop", "item-pickup", "chest-access"}) {
            flagRegistry.register(new StateFlag(name));
        }
    }

    public static WorldGuard getInstance() { return INSTANCE; }

    public WorldGuardPlatform getPlatform() { return platform; }

    public FlagRegistry getFlagRegistry() { return flagRegistry; }
}
