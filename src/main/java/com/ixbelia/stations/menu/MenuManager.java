/*
 * Builds the plugin's three 45-slot menus and records, per player UUID, which one is open;
 * MenuListener reads that record to route clicks. Each open method fills an inventory, stores the
 * new state and only then opens the inventory. That way the close event from the menu being
 * replaced finds a state, and MenuListener's one-tick check keeps it. The slot arrays are shared
 * by the builders and the reverse lookups, so an icon's position and the value a click on it
 * yields both come from the same array index.
 */
package com.ixbelia.stations.menu;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeData;
import com.ixbelia.stations.util.RegionRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds every inventory the plugin uses and holds the slot layout of
 * those menus.
 */
public class MenuManager {

    private final StationsPlugin plugin;
    private final LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();

    /** Maps player UUID to the menu they currently have open. */
    private final Map<UUID, PlayerMenuState> menuStates = new HashMap<>();

    // ---- Slot layout ----

    /** 3x3 region grid occupying rows 2-4, centred horizontally. */
    public static final int[] REGION_GRID_SLOTS = {12, 13, 14, 21, 22, 23, 30, 31, 32};

    /** The 5 home icons shown on the "Nearest Station" menu, all on one row. */
    public static final int[] HOME_SLOTS = {20, 21, 22, 23, 24};

    /**
     * The nearest button and the back button share slot 40. They never appear in the same menu,
     * and MenuListener tells them apart by menu type.
     */
    public static final int NEAREST_BUTTON_SLOT = 40;
    public static final int BACK_BUTTON_SLOT = 40;

    public MenuManager(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    public PlayerMenuState getMenuState(UUID uuid) {
        return menuStates.get(uuid);
    }

    public void clearMenuState(UUID uuid) {
        menuStates.remove(uuid);
    }

    // ---- Main menu ----

    public void openMainMenu(Player player) {
        clearMenuState(player.getUniqueId());

        String title = plugin.getConfig().getString("gui.main-menu-title", "&8Travel Network");
        Inventory inv = plugin.getServer().createInventory(null, 45, legacyText(title));

        RegionRegistry registry = plugin.getRegionRegistry();
        List<RegionRegistry.RegionDef> regions = registry.getAll();
        // Only the first nine registered regions get a cell. Extra regions are not shown, and with
        // fewer than nine the remaining cells stay empty.
        for (int i = 0; i < REGION_GRID_SLOTS.length && i < regions.size(); i++) {
            RegionRegistry.RegionDef def = regions.get(i);
            ItemStack item = new ItemStack(def.icon);
            setName(item, def.displayName);
            setLore(item, "&7Click to view stations", "&7in this region.");
            inv.setItem(REGION_GRID_SLOTS[i], item);
        }

        // "Nearest station" button
        ItemStack nearest = new ItemStack(Material.COMPASS);
        setName(nearest, "&eNearest Station");
        setLore(nearest, "&7Teleport to the station", "&7closest to one of your homes");
        inv.setItem(NEAREST_BUTTON_SLOT, nearest);

        // Stored before openInventory so that the close event of a menu being replaced still sees
        // a state, and MenuListener's delayed check keeps this one.
        menuStates.put(player.getUniqueId(), PlayerMenuState.of(MenuType.MAIN));
        player.openInventory(inv);
        playSound(player, "sounds.click", Sound.UI_BUTTON_CLICK);
    }

    /** Returns the region key clicked, given the slot. */
    public String getRegionForMainMenuSlot(int slot) {
        List<RegionRegistry.RegionDef> regions = plugin.getRegionRegistry().getAll();
        // Mirrors the loop in openMainMenu, where grid index i shows regions.get(i). Slot 21 is
        // index 3 and returns the fourth region's key, or null if fewer than four regions exist.
        for (int i = 0; i < REGION_GRID_SLOTS.length && i < regions.size(); i++) {
            if (REGION_GRID_SLOTS[i] == slot) {
                return regions.get(i).key;
            }
        }
        return null;
    }

    // ---- Region menu ----

    public void openRegionMenu(Player player, String region) {
        RegionRegistry.RegionDef def = plugin.getRegionRegistry().get(region);
        // An unknown region key opens nothing and leaves the current state untouched.
        if (def == null) {
            return;
        }

        Inventory inv = plugin.getServer().createInventory(null, 45, legacyText(def.displayName));

        // All nine cells are filled, with station i+1 at grid index i. Configured stations show an
        // ender pearl and the others gray dye, yet both map back to a number on click.
        for (int i = 0; i < REGION_GRID_SLOTS.length; i++) {
            int stationNum = i + 1;
            ItemStack item;
            if (plugin.getStationStorage().hasStation(region, stationNum)) {
                item = new ItemStack(Material.ENDER_PEARL);
                setName(item, "&aStation " + stationNum);
                setLore(item, "&7Click to travel here", "&a\u2714 Available");
            } else {
                item = new ItemStack(Material.GRAY_DYE);
                setName(item, "&7Station " + stationNum);
                setLore(item, "&8Not configured yet");
            }
            inv.setItem(REGION_GRID_SLOTS[i], item);
        }

        // Back button
        ItemStack back = new ItemStack(Material.BARRIER);
        setName(back, plugin.getConfig().getString("gui.back-button-name", "&c\u00ab Back"));
        setLore(back, plugin.getConfig().getString("gui.back-button-lore", "&7Return to the main menu"));
        inv.setItem(BACK_BUTTON_SLOT, back);

        menuStates.put(player.getUniqueId(), PlayerMenuState.ofRegion(region));
        player.openInventory(inv);
        playSound(player, "sounds.click", Sound.UI_BUTTON_CLICK);
    }

    /**
     * Reverse of the grid used in openRegionMenu: slot 30 is index 6 and returns station 7. Any
     * slot not in the grid returns 0, which callers treat as no station.
     */
    public int getStationNumberForRegionMenuSlot(int slot) {
        for (int i = 0; i < REGION_GRID_SLOTS.length; i++) {
            if (REGION_GRID_SLOTS[i] == slot) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---- Nearest station menu ----

    public void openNearestMenu(Player player) {
        Inventory inv = plugin.getServer().createInventory(null, 45, legacyText("&eNearest Station"));

        // Homes numbered above this limit are shown as locked; with a limit of 2, homes 3 to 5 get
        // barrier icons.
        int max = plugin.getHomeManager().getMaxHomes(player);
        boolean any = false;

        for (int i = 0; i < HOME_SLOTS.length; i++) {
            int slotNum = i + 1;
            ItemStack item;
            if (slotNum <= max) {
                HomeData data = plugin.getHomeManager().getHome(player.getUniqueId(), slotNum);
                if (data != null) {
                    if (data.hasNearestStation()) {
                        // any records whether at least one shown home has a nearest station, and
                        // it gates the no-stations message below.
                        any = true;
                        String nearName = plugin.getRegionRegistry().getDisplayName(data.getNearestRegion())
                                + " Station " + data.getNearestNumber();
                        item = new ItemStack(Material.LIME_BED);
                        setName(item, "&aHome " + slotNum);
                        setLore(item, "&7Nearest Station: &f" + nearName, "", "&aClick to travel near here");
                    } else {
                        item = new ItemStack(Material.RED_BED);
                        setName(item, "&cHome " + slotNum);
                        setLore(item, "&8No nearby station found");
                    }
                } else {
                    item = new ItemStack(Material.RED_BED);
                    setName(item, "&cHome " + slotNum + " - Not Set");
                    setLore(item, "&8Type /sethome to register");
                }
            } else {
                // Locked slot - the player doesn't qualify for this many homes.
                item = new ItemStack(Material.BARRIER);
                setName(item, "&cLocked Slot");
                setLore(item, "&8Requires permission node:", "&8stations.homes." + slotNum);
            }
            inv.setItem(HOME_SLOTS[i], item);
        }

        // The message appears only when no shown home has a nearest station and station storage is
        // empty. A missing message in config is skipped by playActionBar.
        if (!any && plugin.getStationStorage().isEmpty()) {
            playActionBar(player, plugin.getConfig().getString("messages.no-stations-configured"));
        }

        // Back button
        ItemStack back = new ItemStack(Material.BARRIER);
        setName(back, plugin.getConfig().getString("gui.back-button-name", "&c\u00ab Back"));
        setLore(back, plugin.getConfig().getString("gui.back-button-lore", "&7Return to the main menu"));
        inv.setItem(BACK_BUTTON_SLOT, back);

        menuStates.put(player.getUniqueId(), PlayerMenuState.of(MenuType.NEAREST));
        player.openInventory(inv);
        playSound(player, "sounds.click", Sound.UI_BUTTON_CLICK);
    }

    /**
     * Slots 20 to 24 return homes 1 to 5, so slot 24 gives 5. 0 means the slot holds no home icon,
     * which includes the back button at 40.
     */
    public int getHomeSlotForNearestMenuSlot(int slot) {
        for (int i = 0; i < HOME_SLOTS.length; i++) {
            if (HOME_SLOTS[i] == slot) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---- Helpers ----

    private Component legacyText(String text) {
        // A missing config string becomes an empty component instead of being handed to the
        // serializer as null.
        return legacy.deserialize(text == null ? "" : text);
    }

    private void setName(ItemStack item, String name) {
        // Bukkit hands out a copy of the meta, so the edited meta must be written back with
        // setItemMeta for the name to stick.
        ItemMeta meta = item.getItemMeta();
        meta.displayName(legacyText(name));
        item.setItemMeta(meta);
    }

    private void setLore(ItemStack item, String... loreLines) {
        ItemMeta meta = item.getItemMeta();
        List<Component> lore = new ArrayList<>();
        // Each vararg becomes its own lore line, so an empty string yields a blank spacer line, as
        // in the home icon lore.
        for (String line : loreLines) {
            lore.add(legacyText(line));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
    }

    private void playSound(Player player, String configPath, Sound fallback) {
        // The sound name comes from config, with the fallback's own enum name as the default, and
        // it is uppercased before lookup.
        String name = plugin.getConfig().getString(configPath, fallback.name());
        try {
            player.playSound(player.getLocation(), Sound.valueOf(name.toUpperCase()), 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            player.playSound(player.getLocation(), fallback, 1.0f, 1.0f);
        }
    }

    private void playActionBar(Player player, String text) {
        if (text == null) {
            return;
        }
        player.sendActionBar(legacyText(text));
    }
}
