// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldedit.world;

/** A world as WorldEdit names it. */
public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
