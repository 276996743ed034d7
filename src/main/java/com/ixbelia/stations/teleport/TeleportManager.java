/*
 * Runs a per-player teleport countdown on the server scheduler, once per second, and drops it if
 * the player goes offline or leaves the block they started in. startTeleport first rejects a
 * second request or one still on cooldown. It then records the origin and an optional waypoint
 * slot and schedules the task. Every way a countdown ends goes through cleanup, which clears the
 * task, origin and waypoint maps together. Only a completed teleport writes lastTeleportTimestamp,
 * which getRemainingCooldownSeconds reads on the next attempt.
 */
package com.ixbelia.stations.teleport;

import com.ixbelia.stations.StationsPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages teleport countdowns with full cancellation and cooldown logic.
 */
public class TeleportManager {

    private final StationsPlugin plugin;

    /**
     * Doubles as the "is teleporting" flag: an entry exists from scheduling until cleanup removes
     * it.
     */
    private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();
    /**
     * Snapshot of where the countdown began, compared block by block on every tick.
     */
    private final Map<UUID, Location> originLocations = new HashMap<>();
    /**
     * Only filled for slots above zero, and read once when a teleport completes.
     */
    private final Map<UUID, Integer> pendingWaypointHomeSlot = new HashMap<>();

    /** Tracks the last time each player successfully completed a teleport. */
    private final Map<UUID, Long> lastTeleportTimestamp = new HashMap<>();

    public TeleportManager(StationsPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isTeleporting(UUID uuid) {
        return activeTasks.containsKey(uuid);
    }

    /**
     * Returns how many seconds this player must still wait before teleporting again.
     * Returns 0 if cooldown is disabled, bypassed, or has already expired.
     */
    public long getRemainingCooldownSeconds(Player player) {
        if (!plugin.getConfig().getBoolean("cooldown.enabled", true)) return 0;
        if (player.hasPermission("stations.cooldown.bypass")) return 0;

        Long last = lastTeleportTimestamp.get(player.getUniqueId());
        if (last == null) return 0;

        // The cooldown length is read on each call. For example, 300 s with 295,400 ms elapsed
        // leaves 4,600 ms, which rounds up to 5 seconds.
        long cooldownMillis = plugin.getConfig().getLong("cooldown.seconds", 300) * 1000L;
        long elapsed = System.currentTimeMillis() - last;
        long remainingMillis = cooldownMillis - elapsed;

        if (remainingMillis <= 0) return 0;
        return (remainingMillis + 999) / 1000; // ceiling
    }

    /**
     * Formats a number of seconds as a human-friendly duration, e.g. "4m 32s" or "12s".
     */
    public static String formatDuration(long totalSeconds) {
        // 272 gives "4m 32s", 240 gives "4m" and 0 gives "0s".
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes > 0 && seconds > 0) return minutes + "m " + seconds + "s";
        if (minutes > 0) return minutes + "m";
        return seconds + "s";
    }

    /**
     * A homeSlotForWaypoint of zero or less means no waypoint is updated after the teleport.
     */
    public void startTeleport(Player player, Location destination, int homeSlotForWaypoint) {
        UUID uuid = player.getUniqueId();

        // A repeat request leaves the running countdown untouched. If the message key is unset,
        // getString yields null and sendActionBar shows nothing.
        if (isTeleporting(uuid)) {
            sendActionBar(player, plugin.getConfig().getString("messages.already-teleporting"));
            return;
        }

        // --- Cooldown check ---
        long remaining = getRemainingCooldownSeconds(player);
        if (remaining > 0) {
            String msg = plugin.getConfig().getString("messages.on-cooldown",
                            "&cYou must wait %time% before teleporting again.")
                    .replace("%time%", formatDuration(remaining));
            sendActionBar(player, msg);
            return;
        }

        // The origin is stored before scheduling, so the very first run can already check for
        // movement.
        originLocations.put(uuid, player.getLocation().clone());

        if (homeSlotForWaypoint > 0) {
            pendingWaypointHomeSlot.put(uuid, homeSlotForWaypoint);
        }

        // With 5, the runs show 5, 4, 3, 2 and 1, and the sixth run, about five seconds after the
        // start, teleports. A value of zero or less teleports on the first run.
        int delaySeconds = plugin.getConfig().getInt("teleport-delay-seconds", 5);

        String tickSoundName = plugin.getConfig().getString("sounds.tick", "BLOCK_NOTE_BLOCK_PLING");
        String successSoundName = plugin.getConfig().getString("sounds.success", "ENTITY_ENDERMAN_TELEPORT");

        // Sound names are resolved once per countdown rather than on every tick, and invalid names
        // fall back to these defaults.
        final Sound tickSound = parseSound(tickSoundName, Sound.BLOCK_NOTE_BLOCK_PLING);
        final Sound successSound = parseSound(successSoundName, Sound.ENTITY_ENDERMAN_TELEPORT);

        BukkitRunnable countdownTask = new BukkitRunnable() {
            int secondsLeft = delaySeconds;

            @Override
            public void run() {
                if (!player.isOnline()) {
                    cleanup(uuid);
                    cancel();
                    return;
                }

                Location current = player.getLocation();
                Location storedOrigin = originLocations.get(uuid);
                // A missing origin means cleanup already ran elsewhere, so the movement check is
                // skipped.
                if (storedOrigin != null && hasMoved(storedOrigin, current)) {
                    cancelTeleport(player);
                    cancel();
                    return;
                }

                if (secondsLeft <= 0) {
                    player.teleport(destination);
                    player.playSound(player.getLocation(), successSound, 1f, 1f);
                    sendActionBar(player, plugin.getConfig().getString("messages.teleported"));

                    // Record the cooldown timestamp on successful completion
                    lastTeleportTimestamp.put(uuid, System.currentTimeMillis());

                    // The slot is taken out before cleanup, which would otherwise discard it.
                    Integer waypointSlot = pendingWaypointHomeSlot.remove(uuid);
                    if (waypointSlot != null) {
                        plugin.getWaypointManager().setWaypointToHome(player, waypointSlot);
                    }

                    cleanup(uuid);
                    cancel();
                    return;
                }

                sendActionBar(player, "&eTeleporting: &6" + secondsLeft);
                player.playSound(player.getLocation(), tickSound, 1f, 1f);

                secondsLeft--;
            }
        };

        // No initial delay and a 20-tick period, so one run per second at the normal tick rate.
        BukkitTask task = countdownTask.runTaskTimer(plugin, 0L, 20L);
        // runTaskTimer only schedules the task, so this entry exists before its first run.
        activeTasks.put(uuid, task);
    }

    public void cancelTeleport(Player player) {
        UUID uuid = player.getUniqueId();
        // Feedback is only sent when a countdown was actually running.
        if (!isTeleporting(uuid)) return;

        cleanup(uuid);
        sendActionBar(player, plugin.getConfig().getString("messages.cancelled"));

        String cancelSoundName = plugin.getConfig().getString("sounds.cancel", "BLOCK_NOTE_BLOCK_BASS");
        Sound cancelSound = parseSound(cancelSoundName, Sound.BLOCK_NOTE_BLOCK_BASS);
        player.playSound(player.getLocation(), cancelSound, 1f, 1f);
    }

    /**
     * Same teardown as cancelTeleport but with no message or sound; it does nothing when no
     * countdown exists.
     */
    public void cancelSilently(UUID uuid) {
        cleanup(uuid);
    }

    /**
     * Clears all three per-player maps together so they stay consistent, but the cooldown
     * timestamp is left untouched.
     */
    private void cleanup(UUID uuid) {
        BukkitTask task = activeTasks.remove(uuid);
        if (task != null) task.cancel();
        originLocations.remove(uuid);
        pendingWaypointHomeSlot.remove(uuid);
    }

    private boolean hasMoved(Location origin, Location current) {
        // Only block coordinates are compared, so turning or shifting within the same block does
        // not cancel. A missing world counts as moved.
        if (origin.getWorld() == null || current.getWorld() == null) return true;
        if (!origin.getWorld().equals(current.getWorld())) return true;
        return origin.getBlockX() != current.getBlockX()
                || origin.getBlockY() != current.getBlockY()
                || origin.getBlockZ() != current.getBlockZ();
    }

    /**
     * Text uses & colour codes, and null input is ignored.
     */
    private void sendActionBar(Player player, String legacyText) {
        if (legacyText == null) return;
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(legacyText);
        player.sendActionBar(component);
    }

    private Sound parseSound(String name, Sound fallback) {
        try {
            // The name is upper-cased first, so "block_note_block_pling" resolves too.
            return Sound.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound '" + name + "', using fallback.");
            return fallback;
        }
    }
}
