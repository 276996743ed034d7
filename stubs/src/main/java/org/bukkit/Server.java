// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: its worlds, online players, plug-ins and scheduler, run from a folder whose plugins/
 * holds the plug-ins' data. Every line it or a player shows goes to one print stream.
 */
public class Server {

    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        worlds.put("world", new World("world", -64, 320));
        worlds.put("world_nether", new World("world_nether", 0, 256));
        Bukkit.setServer(this);
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void print(String line) { out.println(line); }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld(String name) { return worlds.get(name); }
    public Player getPlayer(UUID uuid) { return players.get(uuid); }
    /**
     * Finds only an exact name through its offline UUID, unlike Bukkit, which also falls back to a
     * case-insensitive name-prefix match among online players.
     */
    public Player getPlayer(String name) { return players.get(offlineUuid(name)); }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        return online != null ? online : new KnownPlayer(offlineUuid(name), name);
    }

    private record KnownPlayer(UUID getUniqueId, String getName) implements OfflinePlayer {
        @Override
        public boolean isOnline() { return false; }
    }

    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The owner argument is dropped here, unlike Bukkit, whose inventory reports it back
        // through getHolder().
        return new Inventory(size, title);
    }

    /** Loads a plug-in's main class through the loader; its data folder is plugins/<name>. */
    public JavaPlugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), loader);
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    /** Enables the plug-ins in load order; one that fails to enable is disabled again. */
    public void enablePlugins() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (RuntimeException e) {
                print("[Server] SEVERE Error occurred while enabling " + plugin.getDescription().getName() + ": " + e);
                e.printStackTrace();
                ((JavaPlugin) plugin).setEnabled(false);
            }
        }
    }

    public void disablePlugins() {
        List<Plugin> loaded = new ArrayList<>(pluginManager.getPlugins());
        for (int i = loaded.size() - 1; i >= 0; i--) ((JavaPlugin) loaded.get(i)).setEnabled(false);
    }

    /** The player joins in world at 0.5 64 0.5, facing south, with these permissions. */
    public Player join(String name, Collection<String> permissions) {
        Player player = new Player(this, name, new Location(worlds.get("world"), 0.5, 64, 0.5, 0, 0), new HashSet<>(permissions));
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        players.remove(player.getUniqueId());
    }

    public void tick() { scheduler.tick(); }

    private PluginCommand findCommand(String name) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = ((JavaPlugin) plugin).getCommand(name);
            if (command != null && plugin.isEnabled()) return command;
        }
        return null;
    }

    /** Runs a command line (without its slash) as the sender, refusing one whose permission the sender lacks. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("You do not have permission to use /" + words[0] + ".");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            print("[Server] SEVERE Unhandled exception executing /" + commandLine + ": " + e);
            e.printStackTrace();
        }
    }

    /** The completions the command's tab completer offers for a partly typed line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        if (command == null || command.getTabCompleter() == null
                || (command.getPermission() != null && !sender.hasPermission(command.getPermission()))) {
            return List.of();
        }
        List<String> completions = command.getTabCompleter().onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
        return completions == null ? List.of() : completions;
    }
}
