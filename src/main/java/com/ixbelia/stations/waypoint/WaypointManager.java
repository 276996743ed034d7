/*
 * Keeps one walking target per player, set from one of that player's homes, and every four server
 * ticks redraws a turn hint and the rounded distance on each guided player's action bar. start()
 * must run for any hint to appear; setWaypointToHome, clearWaypoint and clearIfTargeting edit the
 * two maps that tick() reads and prunes. tick() drops a target when the player is offline, changes
 * world, arrives, or is farther than the configured maximum. In the last case a sound and warning
 * are sent at most once per 200-tick cooldown per player.
 */
package com.ixbelia.stations.waypoint;

import com.ixbelia.stations.StationsPlugin;
import com.ixbelia.stations.home.HomeData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Holds each player's waypoint target and shows turn directions and distance
 * in the action bar until the player arrives or the waypoint is cleared.
 */
public class WaypointManager {

    private final StationsPlugin plugin;
    /**
     * A player is being guided exactly while a key is present here, and setWaypointToHome and
     * clearWaypoint edit targetHomeSlot alongside it.
     */
    private final Map<UUID, Location> targets = new HashMap<>();
    // Track which player ID -> the home slot we're targeting (for coords reminders)
    private final Map<UUID, Integer> targetHomeSlot = new HashMap<>();

    /**
     * Holds true while the too-far warning is muted for a player; a delayed task removes the entry
     * 200 ticks later, so a missing key means the warning may fire again.
     */
    private final Map<UUID, Boolean> spamCooldown = new HashMap<>();

    private BukkitTask task;

    public WaypointManager(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        if (!plugin.getConfig().getBoolean("waypoint.enabled", true)) return;
        // When waypoint.enabled is false no task is scheduled, so targets can still be set but
        // nothing is shown or pruned.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, 4L, 4L);
    }

    public void stop() {
        // The null check covers start() having returned early with the feature disabled.
        if (task != null) task.cancel();
    }

    /** Set the player's waypoint to one of their own homes. */
    public void setWaypointToHome(Player player, int homeSlot) {
        HomeData data = plugin.getHomeManager().getHome(player.getUniqueId(), homeSlot);
        // A missing home leaves any existing waypoint untouched.
        if (data == null) return;
        UUID uuid = player.getUniqueId();
        // Stores a copy so later changes to the home's Location object do not move the target.
        targets.put(uuid, data.getLocation().clone());
        targetHomeSlot.put(uuid, homeSlot);
    }

    /** Clear the player's waypoint (no notification). */
    public void clearWaypoint(UUID uuid) {
        targets.remove(uuid);
        targetHomeSlot.remove(uuid);
    }

    /** Clear waypoint if it's currently targeting this specific home slot. */
    public void clearIfTargeting(UUID uuid, int homeSlot) {
        Integer current = targetHomeSlot.get(uuid);
        // Comparing with the stored slot keeps other waypoints alive; e.g. removing home 2 while
        // guiding to home 1 does nothing.
        if (current != null && current == homeSlot) clearWaypoint(uuid);
    }

    private void tick() {
        // Config values are read on every tick, so changes to the plugin's config object apply
        // from the next tick.
        double arrivalDistance = plugin.getConfig().getDouble("waypoint.arrival-distance", 3.5);
        double maxDistance = plugin.getConfig().getDouble("waypoint.max-distance", 10000.0);

        // Iterates a snapshot because clearWaypoint removes from targets inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        for (Map.Entry<UUID, Location> entry : new HashMap<>(targets).entrySet()) {
            UUID uuid = entry.getKey();
            Location target = entry.getValue();
            Player player = plugin.getServer().getPlayer(uuid);
            if (player == null || !player.isOnline()) {
                clearWaypoint(uuid);
                continue;
            }

            // Check if player has disabled waypoint HUD
            if (!plugin.getPlayerPreferences().isWaypointHudEnabled(uuid)) {
                // User has disabled waypoint HUD, don't send directions or arrival messages
                continue;
            }

            Location current = player.getLocation();
            // The world check must come before distance(), which throws when the two locations are
            // in different worlds; leaving the target's world also ends guidance.
            if (current.getWorld() == null || target.getWorld() == null
                    || !current.getWorld().equals(target.getWorld())) {
                clearWaypoint(uuid);
                continue;
            }

            double dist = current.distance(target);
            // With the default 3.5, standing 3.4 blocks away shows the arrival text once and
            // clears the target.
            if (dist < arrivalDistance) {
                sendActionBar(player, "&a&l» Arrived at Destination «");
                clearWaypoint(uuid);
                continue;
            }
            if (dist > maxDistance) {
                Integer homeSlot = targetHomeSlot.get(uuid);
                // Only the first over-range tick within the cooldown plays the sound and sends
                // messages; the waypoint is cleared either way.
                if (!Boolean.TRUE.equals(spamCooldown.get(uuid))) {
                    spamCooldown.put(uuid, true);
                    String cancelSoundName = plugin.getConfig().getString("sounds.cancel", "BLOCK_NOTE_BLOCK_BASS");
                    try {
                        // The sound name is upper-cased before lookup; an unknown name makes
                        // valueOf throw, the sound is skipped and the messages still go out.
                        player.playSound(player.getLocation(), Sound.valueOf(cancelSoundName.toUpperCase()), 1.0f, 1.0f);
                    } catch (IllegalArgumentException e) {}
                    player.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize("&c&l[!] &eYour home is too far away!"));
                    if (homeSlot != null) {
                        player.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize("&b&lUse &f/stationscoords " + homeSlot + " &b&lto see your home's coordinates."));
                    }
                    plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                        spamCooldown.remove(uuid);
                    }, 200L);
                }
                clearWaypoint(uuid);
                continue;
            }

            // Calculate direction (relative to player's facing direction)
            Vector toTarget = target.toVector().subtract(current.toVector());
            // Heights are zeroed so only the horizontal heading counts.
            toTarget.setY(0);
            Vector facing = current.getDirection();
            facing.setY(0);

            // Zero-length vectors cannot be normalized; standing exactly above the target or
            // looking straight up or down skips this tick without clearing the waypoint.
            if (toTarget.lengthSquared() == 0 || facing.lengthSquared() == 0) continue;
            toTarget.normalize();
            facing.normalize();

            double dot = facing.dot(toTarget);
            // Clamped because rounding can push the dot product slightly past ±1, where acos
            // returns NaN.
            dot = Math.max(-1.0, Math.min(1.0, dot));
            double angle = Math.toDegrees(Math.acos(dot));
            double cross = facing.getX() * toTarget.getZ() - facing.getZ() * toTarget.getX();
            // acos only gives 0..180, so the cross product's sign picks the side and yields a
            // clockwise angle 0..360. Example: facing south (0,0,1) with the target west (−1,0,0):
            // dot 0 gives 90, cross = 0·0 − 1·(−1) = 1, so it stays 90 and reads TURN RIGHT; a
            // target east gives cross −1, angle 270, TURN LEFT.
            if (cross < 0) angle = 360 - angle;

            String direction = getDirectionLabel(angle);
            long roundedDist = Math.round(dist);
            sendActionBar(player, direction + " &7&l| &b&l" + roundedDist + " Blocks Away");
        }
    }

    /**
     * Maps the clockwise angle to eight bands of unequal width: straight covers 335..25, right
     * turns run up to 160, turn around 160..200, left turns above; e.g. 50 gives SLIGHT RIGHT and
     * 300 gives SLIGHT LEFT.
     */
    private String getDirectionLabel(double angle) {
        if (angle >= 335 || angle < 25) return "&a▲ ▲ &f&lSTRAIGHT &a▲ ▲";
        else if (angle < 75) return "&e▲ ▶ &6&lSLIGHT RIGHT &e▶ ▶";
        else if (angle < 115) return "&6▶ ▶ &e&lTURN RIGHT &6▶ ▶";
        else if (angle < 160) return "&c▼ ▶ &e&lSHARP RIGHT &c▶ ▶";
        else if (angle < 200) return "&c▼ ▼ &4&lTURN AROUND &c▼ ▼";
        else if (angle < 245) return "&c◀ ▼ &e&lSHARP LEFT &c◀ ◀";
        else if (angle < 285) return "&6◀ ◀ &e&lTURN LEFT &6◀ ◀";
        else return "&e◀ ▲ &6&lSLIGHT LEFT &e◀ ◀";
    }

    private void sendActionBar(Player player, String legacyText) {
        // Text uses & colour codes, which the legacy ampersand serializer turns into a component.
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(legacyText);
        player.sendActionBar(component);
    }
}
