// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/** The "WorldEdit" plug-in the console loads with --worldguard; it only has to be there and enabled. */
public class WorldEditPlugin extends JavaPlugin {
}
