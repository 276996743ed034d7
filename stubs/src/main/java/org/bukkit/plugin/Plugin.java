// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.plugin;

/** A loaded plug-in. */
public interface Plugin {

    boolean isEnabled();

    PluginDescriptionFile getDescription();
}
