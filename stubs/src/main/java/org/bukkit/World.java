// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit;

/** A loaded world: its name and the height range blocks may stand in. */
public class World {

    private final String name;
    private final int minHeight;
    private final int maxHeight;

    public World(String name, int minHeight, int maxHeight) {
        this.name = name;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    public String getName() { return name; }
    public int getMinHeight() { return minHeight; }
    public int getMaxHeight() { return maxHeight; }
}
