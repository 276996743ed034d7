// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.command;

import java.util.List;

/** Offers completions for the last argument being typed. */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
