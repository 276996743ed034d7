// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;

/** The flags known by name. */
public class FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<>();

    public void register(Flag<?> flag) { flags.put(flag.getName().toLowerCase(), flag); }

    public Flag<?> get(String name) { return flags.get(name.toLowerCase()); }
}
