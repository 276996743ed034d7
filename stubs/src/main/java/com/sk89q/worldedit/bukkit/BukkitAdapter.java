// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

/** Turns server types into WorldEdit's. */
public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new World(world.getName());
    }
}
