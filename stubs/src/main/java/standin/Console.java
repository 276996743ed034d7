// Stand-in Minecraft server console: loads the plug-in jars in plugins/ and runs the lines typed on standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The server's console, which is also the console command sender. Lines:
 * /command, as PLAYER /command, tab PLAYER /command, join PLAYER [permission...],
 * move PLAYER WORLD X Y Z [YAW PITCH], click PLAYER SLOT [CLICK], close PLAYER, quit PLAYER, tick [N], stop.
 */
public final class Console implements CommandSender {

    private final Server server;

    /** A server in the folder; with worldGuard, the WorldEdit and WorldGuard stand-ins are loaded first. */
    public Console(File folder, PrintStream out, boolean worldGuard) throws ReflectiveOperationException {
        server = new Server(folder, out);
        if (worldGuard) {
            load("name: WorldEdit\nversion: 7.3.0-standin\nmain: com.sk89q.worldedit.bukkit.WorldEditPlugin", Console.class.getClassLoader());
            load("name: WorldGuard\nversion: 7.0.12-standin\nmain: com.sk89q.worldguard.bukkit.WorldGuardPlugin", Console.class.getClassLoader());
        }
    }

    public Server getServer() { return server; }

    /** Loads the plug-in whose plugin.yml is given. */
    public void load(String pluginYml, ClassLoader loader) throws ReflectiveOperationException {
        server.loadPlugin(new PluginDescriptionFile(new StringReader(pluginYml)), loader);
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), System.out, Arrays.asList(args).contains("--worldguard"));
        Map<PluginDescriptionFile, ClassLoader> waiting = new LinkedHashMap<>();
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader());
            try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
                waiting.put(new PluginDescriptionFile(reader), loader);
            }
        }
        // A plug-in is loaded once none that it soft-depends on is still waiting.
        while (!waiting.isEmpty()) {
            // Only soft-depend entries set the load order here, unlike Bukkit, which also orders
            // plug-ins by depend and loadbefore. A plug-in is picked once none of the names it
            // soft-depends on is still waiting. If every waiting plug-in still names another
            // waiting one, the first left in the map is loaded anyway, so the loop always ends.
            // For example, if A and B soft-depend on each other, whichever jar was listed first
            // loads first.
            PluginDescriptionFile next = waiting.keySet().stream()
                    .filter(description -> description.getSoftDepend().stream()
                            .noneMatch(name -> waiting.keySet().stream().anyMatch(other -> other.getName().equals(name))))
                    .findFirst().orElse(waiting.keySet().iterator().next());
            console.getServer().loadPlugin(next, waiting.remove(next));
        }
        console.getServer().enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // each line is run as it comes
        }
        console.getServer().disablePlugins();
    }

    /** Runs one line; false once it is stop. */
    public boolean run(String line) {
        if (line.isBlank() || line.startsWith("#")) return true;
        if (line.startsWith("/")) {
            server.dispatchCommand(this, line.substring(1));
            return true;
        }
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "tick" -> {
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < ticks; i++) server.tick();
                }
                case "join" -> server.join(words[1], Arrays.asList(words).subList(2, words.length));
                default -> runForPlayer(words, line);
            }
        } catch (RuntimeException e) {
            sendMessage("Cannot run '" + line + "': " + e);
        }
        return true;
    }

    private void runForPlayer(String[] words, String line) {
        Player player = server.getPlayer(words[1]);
        if (player == null) {
            sendMessage("No player named " + words[1] + " is online.");
            return;
        }
        String command = line.substring(line.indexOf('/') + 1);
        switch (words[0]) {
            case "as" -> server.dispatchCommand(player, command);
            case "tab" -> server.print("[" + player.getName() + "] tab: " + String.join(", ", server.tabComplete(player, command)));
            case "move" -> {
                Location at = player.getLocation();
                player.walkTo(new Location(server.getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        Double.parseDouble(words[5]), words.length > 7 ? Float.parseFloat(words[6]) : at.getYaw(),
                        words.length > 7 ? Float.parseFloat(words[7]) : at.getPitch()));
            }
            case "click" -> {
                ClickType click = words.length > 3 ? ClickType.valueOf(words[3]) : ClickType.LEFT;
                InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[2]), click);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) server.print("[" + player.getName() + "] " + click + " click on slot " + words[2] + " went through");
            }
            case "close" -> player.closeInventory();
            case "quit" -> server.quit(player);
            default -> sendMessage("Unknown line: " + line);
        }
    }

    @Override
    public void sendMessage(String message) { server.print("[console] " + message); }

    @Override
    public void sendMessage(Component message) { sendMessage(LegacyComponentSerializer.legacyAmpersand().serialize(message)); }

    @Override
    public boolean hasPermission(String permission) { return true; }
}
