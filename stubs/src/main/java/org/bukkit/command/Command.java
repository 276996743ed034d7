// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.command;

/** A command as plugin.yml declares it. */
public abstract class Command {

    private final String usage;
    private final String permission;

    protected Command(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public String getUsage() { return usage; }
    /** The permission the server asks of a sender before running the command, or null. */
    public String getPermission() { return permission; }
}
