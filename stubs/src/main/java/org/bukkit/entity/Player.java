// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * An online player. What the game would show them (chat, action bar, sounds, menus, teleports) is
 * printed as a console line starting with their name in brackets.
 */
public class Player implements CommandSender, HumanEntity, OfflinePlayer {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final Server server;
    private final String name;
    private final Set<String> permissions;
    private Location location;
    private InventoryView openView;
    private final Inventory inventory = new Inventory(36, Component.text("Inventory"));

    public Player(Server server, String name, Location location, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.location = location;
        this.permissions = permissions;
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return Server.offlineUuid(name); }

    /** False once this player has quit, even if the same name joined again. */
    @Override
    public boolean isOnline() { return server.getPlayer(getUniqueId()) == this; }

    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    /** Stand-in only: the player walks or turns to the place, as the console's move line says. */
    public void walkTo(Location place) { location = place.clone(); }

    /**
     * Always succeeds in this stub; in Paper it returns false when, for example, the teleport
     * event is cancelled.
     */
    public boolean teleport(Location destination) {
        location = destination.clone();
        print("teleported to " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " "
                + location.getZ() + " " + location.getYaw() + " " + location.getPitch());
        return true;
    }

    /**
     * Location, volume and pitch are ignored here; Paper plays the sound at that place with them.
     */
    public void playSound(Location where, Sound sound, float volume, float pitch) {
        print("sound: " + sound.name());
    }

    @Override
    public void sendMessage(String message) { print("chat: " + message); }

    @Override
    public void sendMessage(Component message) { print("chat: " + LEGACY.serialize(message)); }

    @Override
    public void sendActionBar(Component message) { print("action bar: " + LEGACY.serialize(message)); }

    /** Shows the inventory, closing (with its event) any menu it replaces. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory, this.inventory);
        print("opened \"" + LEGACY.serialize(inventory.getTitle()) + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            Component itemName = item.getItemMeta().displayName();
            List<Component> lore = item.getItemMeta().lore();
            print("  slot " + slot + ": " + item.getType() + " \"" + (itemName == null ? "" : LEGACY.serialize(itemName)) + "\" "
                    + (lore == null ? "" : String.join(" | ", lore.stream().map(LEGACY::serialize).toList())));
        }
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        openView = null;
        print("closed \"" + LEGACY.serialize(view.getTopInventory().getTitle()) + "\"");
    }

    /** The open menu, or the player's own crafting grid when none is open. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(this, new Inventory(5, Component.text("Crafting")), inventory);
    }

    private void print(String line) {
        server.print("[" + name + "] " + line);
    }
}
