/*
 * Drives the travel menus, teleport countdown, cooldown, waypoint HUD and /stations subcommands
 * through scripted sessions. Menus are checked slot by slot, and players' messages and sounds are
 * checked line by line. The STATION script stores primary 3 from an admin standing at 100.5 64
 * 100.5 with yaw 100, and teleports there later land with yaw 90.
 */
package com.ixbelia.stations.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbelia.stations.StandInServer;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menus, teleports, waypoint HUD, reload, syncregions and tab completion. */
class StationsCommandTest {

    @TempDir
    File dir;

    /** Station primary 3 at 100.5 64 100.5, facing west once snapped. */
    private static final String STATION = """
            join Admin stations.admin
            move Admin world 100.5 64 100.5 100 0
            as Admin /setstation primary 3
            """;

    /**
     * Split with limit -1 keeps trailing empty pieces, so n matches always give n + 1 pieces, and
     * quote makes characters such as [ literal; for example "a-b-" split on "-" gives 3 pieces, so
     * count returns 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void mainMenuShowsRegionsInConfigOrderAndTheCompass() throws Exception {
        String out = StandInServer.start(dir).type("join Steve\nas Steve /stations\n/stations");
        // Regions fill slots 12, 13 and 14 in the order the default config lists them, with the
        // compass in slot 40.
        assertTrue(out.contains("[Steve] opened \"&8Travel Network\" (45 slots)\n"
                + "[Steve]   slot 12: GRASS_BLOCK \"&bPrimary\" &7Click to view stations | &7in this region.\n"
                + "[Steve]   slot 13: OAK_LOG \"&6Secondary\""));
        assertTrue(out.contains("[Steve]   slot 14: NETHERRACK \"&cNether\""));
        assertTrue(out.contains("[Steve]   slot 40: COMPASS \"&eNearest Station\""));
        // The bare /stations line runs as the console and is refused.
        assertTrue(out.contains("[console] This command can only be used by players."));
    }

    @Test
    void regionMenuShowsStationsAndGoesBack() throws Exception {
        // Slot 13 opens the Secondary region, whose station 1 in slot 12 is unset because only
        // primary 3 exists; slot 40 there is Back.
        String out = StandInServer.start(dir).type(STATION + """
                join Steve
                as Steve /stations
                click Steve 13
                click Steve 12
                click Steve 40
                tick 2
                """);
        assertTrue(out.contains("[Steve] opened \"&6Secondary\" (45 slots)"));
        assertTrue(out.contains("[Steve]   slot 12: GRAY_DYE \"&7Station 1\" &8Not configured yet"));
        assertTrue(out.contains("[Steve] action bar: &cThis station has not been set yet."));
        assertTrue(out.contains("[Steve]   slot 40: BARRIER \"&c« Back\" &7Return to the main menu"));
        // Two openings: the first /stations and the one triggered by Back.
        assertEquals(2, count(out, "[Steve] opened \"&8Travel Network\""), "Back opens the main menu again");
    }

    @Test
    void shiftAndDoubleClicksInTheOwnInventoryUnderAMenuAreCancelled() throws Exception {
        String out = StandInServer.start(dir).type("""
                join Steve
                as Steve /stations
                click Steve 50 SHIFT_LEFT
                click Steve 60 DOUBLE_CLICK
                click Steve 50
                """);
        // Slots 50 and 60 lie in the player's own inventory below the 45-slot menu; shift and
        // double clicks there are cancelled, while the plain left click goes through.
        assertFalse(out.contains("SHIFT_LEFT click"));
        assertFalse(out.contains("DOUBLE_CLICK click"));
        assertTrue(out.contains("[Steve] LEFT click on slot 50 went through"));
    }

    @Test
    void stationTeleportCountsDownAndTheCooldownFollows() throws Exception {
        // Slot 14 of the Primary menu is the set station 3, as the landing at 100.5 64 100.5
        // shows. Mover steps away one tick into the countdown and is cancelled, and tick 100 then
        // finishes Steve's.
        String out = StandInServer.start(dir).type(STATION + """
                join Steve
                join Fast stations.cooldown.bypass
                join Mover
                as Steve /stations
                click Steve 12
                click Steve 14
                as Mover /stations
                click Mover 12
                click Mover 14
                tick 1
                move Mover world 1.5 64 0.5
                tick 100
                as Steve /stations
                click Steve 12
                click Steve 14
                as Fast /stations
                click Fast 12
                click Fast 14
                tick 101
                as Fast /stations
                click Fast 12
                click Fast 14
                tick 101
                """);
        assertTrue(out.contains("[Steve] closed \"&bPrimary\""));
        assertTrue(out.contains("[Steve] action bar: &eTeleporting: &65\n[Steve] sound: BLOCK_NOTE_BLOCK_PLING"));
        // The countdown runs from 5 down to 1 with a pling each second, then lands at the station
        // with yaw 90 although 100 was stored.
        assertTrue(out.contains("[Steve] action bar: &eTeleporting: &61\n[Steve] sound: BLOCK_NOTE_BLOCK_PLING\n"
                + "[Steve] teleported to world 100.5 64.0 100.5 90.0 0.0\n[Steve] sound: ENTITY_ENDERMAN_TELEPORT\n"
                + "[Steve] action bar: &aTeleported!"));
        assertTrue(out.contains("[Mover] action bar: &cTeleport cancelled because you moved.\n[Mover] sound: BLOCK_NOTE_BLOCK_BASS"));
        assertFalse(out.contains("[Mover] teleported"));
        // Either 5m or anything from 4m 50s to 4m 59s of the cooldown is accepted as the remaining
        // wait.
        assertTrue(out.matches("(?s).*\\[Steve] action bar: &cYou must wait (5m|4m 5\\ds) before teleporting again.*"));
        assertEquals(1, count(out, "[Steve] teleported"));
        // Fast teleports twice in a row because of the bypass permission, while Steve's second
        // attempt is refused.
        assertEquals(2, count(out, "[Fast] teleported"), "stations.cooldown.bypass skips the cooldown");
    }

    @Test
    void nearestMenuTeleportsToAHomesStationAndTheWaypointGuidesHome() throws Exception {
        // Home 1 sits 10 blocks east of the station and home 2 in world_nether, where no station
        // is set; the red bed in slot 21 is clicked first and starts no teleport.
        String out = StandInServer.start(dir).type(STATION + """
                join Steve stations.homes.3 stations.cooldown.bypass
                move Steve world 110.5 64 100.5
                as Steve /sethome
                move Steve world_nether 10 64 10
                as Steve /sethome
                move Steve world 0.5 64 0.5
                as Steve /stations
                click Steve 40
                click Steve 21
                click Steve 20
                tick 101
                tick 4
                move Steve world 100.5 64 100.5 0 0
                tick 4
                move Steve world 107.5 64 100.5
                tick 4
                """);
        assertTrue(out.contains("[Steve] opened \"&eNearest Station\" (45 slots)\n"
                + "[Steve]   slot 20: LIME_BED \"&aHome 1\" &7Nearest Station: &bPrimary Station 3 |  | &aClick to travel near here\n"
                + "[Steve]   slot 21: RED_BED \"&cHome 2\" &8No nearby station found\n"
                + "[Steve]   slot 22: RED_BED \"&cHome 3 - Not Set\" &8Type /sethome to register\n"
                + "[Steve]   slot 23: BARRIER \"&cLocked Slot\" &8Requires permission node: | &8stations.homes.4\n"
                + "[Steve]   slot 24: BARRIER \"&cLocked Slot\""));
        // Landing with yaw 90 leaves the player facing west, away from the home 10 blocks east, so
        // the HUD says to turn around.
        assertTrue(out.contains("[Steve] action bar: &aTeleported!\n"
                + "[Steve] action bar: &c▼ ▼ &4&lTURN AROUND &c▼ ▼ &7&l| &b&l10 Blocks Away"));
        assertTrue(out.contains("[Steve] action bar: &6◀ ◀ &e&lTURN LEFT &6◀ ◀ &7&l| &b&l10 Blocks Away"), "facing south, east is to the left");
        // At 107.5 the home is 3 blocks away, and the arrival message is the last line printed.
        assertTrue(out.endsWith("[Steve] action bar: &a&l» Arrived at Destination «\n"));
        assertEquals(1, count(out, "[Steve] teleported"), "the red bed leads nowhere");

        // A separate folder gives a fresh server, where the HUD is switched off before travelling:
        // the teleport still happens but no distance line follows.
        out = StandInServer.start(new File(dir, "hud-off")).type(STATION + """
                join Steve
                move Steve world 110.5 64 100.5
                as Steve /sethome
                as Steve /stationshud
                as Steve /stations
                click Steve 40
                click Steve 20
                tick 101
                tick 8
                """);
        assertTrue(out.contains("[Steve] action bar: &aTeleported!"));
        assertFalse(out.contains("Blocks Away"));
    }

    @Test
    void waypointBeyondMaxDistanceWarnsWithTheCoordinatesHint() throws Exception {
        // max-distance 50 against a home 60 blocks from the station the player is sent to.
        String out = StandInServer.start(dir, false, "waypoint:\n  max-distance: 50\n").type(STATION + """
                join Steve
                move Steve world 160.5 64 100.5
                as Steve /sethome
                as Steve /stations
                click Steve 40
                click Steve 20
                tick 105
                tick 8
                """);
        assertTrue(out.contains("[Steve] chat: &c&l[!] &eYour home is too far away!\n"
                + "[Steve] chat: &b&lUse &f/stationscoords 1 &b&lto see your home's coordinates."));
        // One warning across all later ticks, and no distance line at all.
        assertEquals(1, count(out, "too far away"), "the waypoint is dropped after the warning");
        assertFalse(out.contains("Blocks Away"));
    }

    @Test
    void reloadRereadsRegionsAndTheWorldGuardStatus() throws Exception {
        // Started with WorldGuard, so reload can report an active status once auto-region is
        // switched on.
        StandInServer server = StandInServer.start(dir, true, null);
        File configFile = new File(dir, "plugins/Stations/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // Edits go straight to the file on disk, so only /stations reload can make the running
        // plug-in see the new region and auto-region setting.
        config.set("regions.harbour.display-name", "&9Harbour");
        config.set("regions.harbour.icon", "compass");
        config.set("worldguard.auto-region", true);
        config.save(configFile);
        String out = server.type("join Admin stations.admin\nas Admin /stations reload\nas Admin /stations");
        assertTrue(out.contains("[Admin] chat: &aStations config reloaded.\n"
                + "[Admin] chat: &7WorldGuard: &fActive. Stations will automatically get WorldGuard regions."));
        assertTrue(out.contains("[Stations] INFO RESULT: Auto-region protection is ACTIVE."));
        // The added region takes slot 21 on the next row, with the icon name compass read as
        // COMPASS.
        assertTrue(out.contains("[Admin]   slot 21: COMPASS \"&9Harbour\""));
    }

    @Test
    void syncRegionsCreatesMissingRegionsAndFixesFlags() throws Exception {
        StandInServer server = StandInServer.start(dir);
        String out = server.type(STATION + "/stations syncregions");
        // Without WorldGuard the sync stops before checking any station.
        assertTrue(out.contains("[console] WorldGuard/WorldEdit are not available. Sync aborted."));

        server.stop();
        server = StandInServer.start(dir, true, null);
        server.type("join Admin stations.admin\nmove Admin world -50 64 -50");
        File configFile = new File(dir, "plugins/Stations/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        config.set("worldguard.auto-region", true);
        config.save(configFile);
        // nether 1 is set while auto-region is on, so it gets a region at once; primary 3 was set
        // earlier and has none.
        server.type("/stations reload\nas Admin /setstation nether 1");
        // Changing the build flag afterwards leaves nether1's region with one flag that no longer
        // matches.
        config.set("worldguard.flags.build", "allow");
        config.save(configFile);
        out = server.type("/stations reload\n/stations syncregions");
        assertTrue(out.contains("[console] Checking station primary3...\n[console] Region missing.\n[console] Region created."));
        assertTrue(out.contains("[console] Checking station nether1...\n[console] Region found.\n"
                + "[console] 1 missing/incorrect flag(s) detected.\n[console] Flags fixed."));
        // Both stations are checked: primary3 accounts for the created region and nether1 for the
        // fixed flag.
        assertTrue(out.contains("[console] Stations checked: 2\n[console] Regions created: 1\n[console] Flags fixed: 1"));
        // The corrected flag is written to the world's regions.yml.
        assertTrue(server.read("plugins/WorldGuard/worlds/world/regions.yml").contains("build: allow"));
    }

    @Test
    void subcommandsAndTabCompletionNeedTheAdminPermission() throws Exception {
        String out = StandInServer.start(dir).type("""
                join Admin stations.admin
                join Steve
                tab Admin /stations r
                tab Admin /stations s
                tab Admin /stations reload x
                tab Steve /stations r
                as Steve /stations reload
                /stations teleport
                """);
        // "r" and "s" each complete to one subcommand, while a second argument and a sender
        // without stations.admin both get nothing, shown as an empty tab line.
        assertTrue(out.contains("[Admin] tab: reload\n[Admin] tab: syncregions\n[Admin] tab: \n[Steve] tab: \n"));
        // A non-admin's reload shows usage and reloads nothing, and the console's unknown
        // subcommand gets the same usage line.
        assertTrue(out.contains("[Steve] chat: &cUsage: /stations [reload|syncregions]"));
        assertFalse(out.contains("reloaded"));
        assertTrue(out.contains("[console] &cUsage: /stations [reload|syncregions]"));
    }
}
