/*
 * Runs scripted console sessions against a fresh server for each test. Home handling is checked
 * through the exact action-bar, chat and sound lines players receive: /sethome slot choice,
 * /delhome, coordinates, the HUD toggle, and the admin commands on offline players' homes.
 * OFFLINE_HOME is shared by several tests. It leaves an admin online with station primary 3 set,
 * and a second player's home saved after that player quit.
 */
package com.ixbelia.stations.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbelia.stations.StandInServer;

import java.io.File;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Homes, their coordinates, the HUD toggle and the admin home commands. */
class HomeCommandsTest {

    @TempDir
    File dir;

    /** A station at 100.5 64 100.5 and Steve's home 1 at 110 64 -6, with Steve gone offline. */
    private static final String OFFLINE_HOME = """
            join Admin stations.admin
            move Admin world 100.5 64 100.5
            as Admin /setstation primary 3
            join Steve
            move Steve world 110 64 -6
            as Steve /sethome
            quit Steve
            """;

    @Test
    void setHomeTakesTheLowestFreeSlotUpToTheMaximum() throws Exception {
        // The config turns off sethome for world_nether, which Four's last /sethome runs into
        // after home 4 has been freed.
        String out = StandInServer.start(dir, false, "sethome-worlds:\n  worlds:\n    world_nether: false\n").type("""
                join Steve
                join Four stations.homes.4
                as Steve /sethome
                as Steve /sethome
                as Steve /sethome
                as Steve /delhome 1
                as Steve /sethome
                as Four /sethome
                as Four /sethome
                as Four /sethome
                as Four /sethome
                as Four /sethome
                move Four world_nether 0 64 0
                as Four /delhome 4
                as Four /sethome
                /sethome
                """);
        // Without a home permission Steve gets two slots: the third /sethome is refused, and once
        // home 1 is deleted the next one takes slot 1, the lowest free, not slot 3.
        assertTrue(out.contains("[Steve] action bar: &aCreated Home 2\n[Steve] sound: ENTITY_ENDERMAN_TELEPORT\n"
                + "[Steve] action bar: &cYou have no free home slot left.\n[Steve] sound: BLOCK_NOTE_BLOCK_BASS\n"
                + "[Steve] action bar: &cDeleted Home 1\n[Steve] sound: BLOCK_NOTE_BLOCK_BASS\n"
                + "[Steve] action bar: &aCreated Home 1"));
        // stations.homes.4 raises the limit to four: homes 1 to 4 are created and the fifth
        // /sethome is refused.
        assertTrue(out.contains("[Four] action bar: &aCreated Home 4\n[Four] sound: ENTITY_ENDERMAN_TELEPORT\n"
                + "[Four] action bar: &cYou have no free home slot left."));
        // Slot 4 is free again at this point, so the refusal comes from the world rule, not the
        // slot count.
        assertTrue(out.contains("[Four] action bar: &cYou cannot set a home in this world."));
        assertFalse(out.contains("[Four] action bar: &aCreated Home 5"));
        // The bare /sethome line runs as the console, which is not a player.
        assertTrue(out.contains("[console] This command can only be used by players."));
    }

    @Test
    void delHomeDeletesTheHomeAndTheWaypointAimedAtIt() throws Exception {
        // The home lies 40 blocks east of the station. Slot 40 of the main menu opens the
        // nearest-station menu, and slot 20 there is home 1, so tick 101 lets the five-second
        // countdown finish before the home is deleted.
        String out = StandInServer.start(dir).type("""
                join Admin stations.admin
                move Admin world 100.5 64 100.5
                as Admin /setstation primary 3
                join Steve
                move Steve world 140.5 64 100.5
                as Steve /sethome
                as Steve /stations
                click Steve 40
                click Steve 20
                tick 101
                as Steve /delhome 1
                tick 8
                as Steve /delhome 0
                as Steve /delhome 6
                as Steve /delhome one
                as Steve /delhome
                as Steve /delhome 2
                as Steve /stations
                click Steve 40
                """);
        assertTrue(out.contains("[Steve] action bar: &aTeleported!\n[Steve] action bar: &cDeleted Home 1"));
        // The eight ticks after the deletion show no distance line, so deleting the home also
        // dropped the waypoint aimed at it.
        assertFalse(out.contains("Blocks Away"));
        // Splitting on the message gives one more piece than there are matches: 5 pieces means the
        // bad arguments 0, 6, one and none each got it once.
        assertEquals(5, out.split("Choose a home number from 1 to 5.", -1).length);
        assertTrue(out.contains("[Steve] action bar: &cHome 2 does not exist!"));
        // Reopening the nearest-station menu shows slot 20 unset, so the home is gone from storage
        // too.
        assertTrue(out.contains("slot 20: RED_BED \"&cHome 1 - Not Set\""));
    }

    @Test
    void stationsCoordsShowsTheHomesBlock() throws Exception {
        String out = StandInServer.start(dir).type("""
                join Steve
                move Steve world -10.5 70.9 20.2
                as Steve /sethome
                as Steve /stationscoords 1
                as Steve /stationscoords 2
                as Steve /stationscoords one
                """);
        // Coordinates are floored, not rounded: -10.5 becomes -11, 70.9 becomes 70 and 20.2
        // becomes 20.
        assertTrue(out.contains("[Steve] chat: &b&lCoords: &fX: -11, Y: 70, Z: 20 &7(World: world)"));
        // Home 2 is unset and one is not a number; both get the same message, so 3 pieces means 2
        // matches.
        assertEquals(3, out.split("That home index could not be verified.", -1).length);
    }

    @Test
    void stationsHudTogglesAndIsRememberedAfterARestart() throws Exception {
        StandInServer server = StandInServer.start(dir);
        String out = server.type("join Steve\nas Steve /stationshud\nas Steve /stationshud\nas Steve /stationshud");
        // Three toggles go off, on, off, so the HUD is off when the server stops.
        assertTrue(out.contains("[Steve] action bar: &cWaypoint HUD &4disabled&c. Run &f/stationshud&c again to re-enable it.\n"
                + "[Steve] sound: BLOCK_NOTE_BLOCK_BASS\n[Steve] action bar: &aWaypoint HUD &2enabled"));
        server.stop();
        // The first toggle after the restart reports enabled only if the saved off state was
        // loaded.
        out = StandInServer.start(dir).type("join Steve\nas Steve /stationshud");
        assertTrue(out.contains("Waypoint HUD &2enabled"));
    }

    @Test
    void homesInAWorldNotLoadedStayInTheFileWhenAnotherHomeIsSaved() throws Exception {
        // The file entry is keyed by the UUID Server.offlineUuid returns for Steve.
        UUID steve = Server.offlineUuid("Steve");
        StandInServer server = StandInServer.start(dir);
        // Home 2 lies in world_the_end, which the next start cannot place, so it can only be kept
        // as file data.
        server.write("plugins/Stations/homes.yml", "homes:\n  " + steve + ":\n    '2':\n      world: world_the_end\n      x: 1.0\n");
        // A second server in the same folder reads that file, and Admin's /sethome makes it
        // rewrite homes.yml.
        StandInServer.start(dir).type("join Admin\nas Admin /sethome");
        // Reading through the first server object works because read only opens the file inside
        // the shared folder.
        assertTrue(server.read("plugins/Stations/homes.yml").contains("world_the_end"));
    }

    @Test
    void checkHomesListsAnOfflinePlayersHomes() throws Exception {
        String out = StandInServer.start(dir).type(OFFLINE_HOME + "as Admin /checkhomes Steve\nas Admin /checkhomes Nobody");
        // Home 1 at 110 64 -6 is listed with its nearest station even though its owner is offline.
        assertTrue(out.contains("[Admin] chat: &7&m----------------&r &6Steve's Homes &7&m----------------\n"
                + "[Admin] chat: &eHome 1&7: &f110, 64, -6 &7(World: world)\n"
                + "[Admin] chat:   &bNearest Station: Primary #3"));
        // A name that never joined gets the no-homes message.
        assertTrue(out.contains("[Admin] chat: &cThis player has no active homes set."));
    }

    @Test
    void delUserHomeDeletesAnOfflinePlayersHomeForGood() throws Exception {
        StandInServer server = StandInServer.start(dir);
        String out = server.type(OFFLINE_HOME + """
                as Admin /deluserhome Steve 1
                as Admin /deluserhome Steve 1
                as Admin /deluserhome Steve 6
                as Admin /deluserhome Steve one
                """);
        // Deleting the same slot twice reports that it is gone; slot 6 and the word one both get
        // the 1-to-5 range message.
        assertTrue(out.contains("[Admin] chat: &aSuccessfully deleted Home 1 for Steve.\n"
                + "[Admin] chat: &cSteve does not have a Home 1 set.\n"
                + "[Admin] chat: &cSpecify a home slot between 1 and 5.\n"
                + "[Admin] chat: &cSpecify a home slot between 1 and 5."));
        server.stop();
        // After stop and a fresh start in the same folder, the console's /checkhomes shows the
        // deletion reached homes.yml.
        out = StandInServer.start(dir).type("/checkhomes Steve");
        assertTrue(out.contains("[console] &cThis player has no active homes set."));
    }

    @Test
    void tpUserHomeTakesTheAdminToTheHome() throws Exception {
        String out = StandInServer.start(dir).type(OFFLINE_HOME + "as Admin /tpuserhome Steve 1\nas Admin /tpuserhome Steve 2");
        // The admin lands on the exact stored coordinates with yaw and pitch 0; home 2 was never
        // set.
        assertTrue(out.contains("[Admin] teleported to world 110.0 64.0 -6.0 0.0 0.0\n"
                + "[Admin] chat: &aTeleported to Steve's Home 1.\n"
                + "[Admin] chat: &cSteve does not have a Home 2 set."));
    }
}
