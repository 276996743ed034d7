// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldedit.math;

/** A block position. */
public record BlockVector3(int x, int y, int z) {

    public static BlockVector3 at(int x, int y, int z) {
        return new BlockVector3(x, y, z);
    }
}
