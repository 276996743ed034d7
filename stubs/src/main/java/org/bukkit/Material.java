// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit;

/** The item types the plug-in and its config.yml name. */
public enum Material {
    STONE, COMPASS, ENDER_PEARL, GRAY_DYE, BARRIER, LIME_BED, RED_BED,
    GRASS_BLOCK, OAK_LOG, NETHERRACK
}
