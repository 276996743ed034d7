// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.command;

/** A plug-in's command, with the executor and tab completer it sets. */
public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String usage, String permission) {
        super(usage, permission);
    }

    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return tabCompleter; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
}
