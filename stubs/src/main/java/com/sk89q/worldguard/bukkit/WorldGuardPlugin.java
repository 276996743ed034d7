// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard.bukkit;

import java.io.File;

import com.sk89q.worldguard.WorldGuard;

import org.bukkit.plugin.java.JavaPlugin;

/** The "WorldGuard" plug-in the console loads with --worldguard: keeps regions under plugins/WorldGuard/worlds. */
public class WorldGuardPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        WorldGuard.getInstance().getPlatform().getRegionContainer().load(new File(getDataFolder(), "worlds"));
    }
}
