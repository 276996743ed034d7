// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Who runs a command: a player or the console. */
public interface CommandSender extends Audience {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
