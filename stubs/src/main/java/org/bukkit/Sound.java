// Stand-in for the Paper (Bukkit) server API: only the members the Stations plug-in calls.
package org.bukkit;

/** The sounds the plug-in and its config.yml name. */
public enum Sound {
    UI_BUTTON_CLICK, BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BASS, ENTITY_ENDERMAN_TELEPORT, ENTITY_PLAYER_LEVELUP
}
