package com.ixbelia.stations.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbelia.stations.StandInServer;
import com.ixbelia.stations.StationsPlugin;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stations set, removed and cleared, and kept in stations.yml. */
class StationStorageTest {

    @TempDir
    File dir;

    /**
     * Steve's home at 110 64 100 is about 9.5 blocks from where Admin then stands, and Admin faces
     * yaw 130 and pitch 40, so the stored view shows whether it was snapped.
     */
    private static final String ADMIN_AND_HOME = """
            join Admin stations.admin
            join Steve
            move Steve world 110 64 100
            as Steve /sethome
            move Admin world 100.5 64 100.5 130 40
            """;

    @Test
    void setStationStoresTheSnappedPlaceAndRepointsHomes() throws Exception {
        var server = StandInServer.start(dir, false, null);
        String out = server.type(ADMIN_AND_HOME + """
                as Admin /setstation Primary 3
                as Admin /stations
                click Admin 12
                as Admin /checkhomes Steve
                """);
        assertTrue(out.contains("[Admin] action bar: &aStation Primary #3 set (Centered View)."));
        // In the menu opened at slot 12, stations fill a 3-by-3 grid starting at slot 12 in rows
        // nine slots apart: station 3 is 12 + 2 = 14, station 4 is 21 and station 9 is 12 + 18 + 2
        // = 32. Set stations show an ender pearl and unset ones gray dye.
        assertTrue(out.contains("slot 14: ENDER_PEARL \"&aStation 3\""));
        assertTrue(out.contains("slot 13: GRAY_DYE \"&7Station 2\""));
        // Steve's home is repointed straight away, so primary 3 is now its nearest station.
        assertTrue(out.contains("Nearest Station: Primary #3"));
        YamlConfiguration stations = YamlConfiguration.loadConfiguration(new File(dir, "plugins/Stations/stations.yml"));
        // Yaw 130 is saved as 90 and pitch 40 as 0, and the key joins the lowercased region and
        // the number with a colon, even though the command typed Primary.
        assertEquals(90.0, stations.getDouble("stations.primary:3.yaw"));
        assertEquals(0.0, stations.getDouble("stations.primary:3.pitch"));
        assertEquals(100.5, stations.getDouble("stations.primary:3.x"));
    }

    @Test
    void setStationErrors() throws Exception {
        String out = StandInServer.start(dir, false, null).type("""
                join Admin stations.admin
                join Steve
                as Steve /setstation primary 3
                as Admin /setstation primary
                as Admin /setstation nowhere 3
                as Admin /setstation primary three
                as Admin /setstation primary 10
                as Admin /setstation primary 0
                /setstation primary 3
                """);
        assertTrue(out.contains("[Steve] chat: You do not have permission to use /setstation."));
        assertTrue(out.contains("[Admin] chat: &cUsage: /setstation <region> <number>"));
        assertTrue(out.contains("[Admin] chat: &cUnknown region 'nowhere'. Check config.yml regions section."));
        assertTrue(out.contains("[Admin] chat: &cStation number must be an integer."));
        // Both 10 and 0 fail the range check; with limit -1 the piece count minus one is the
        // number of matches, so this asserts exactly 2.
        assertEquals(2, out.split("Station number must be between 1 and 9.", -1).length - 1);
        // The last line has no "as" prefix, so the console sends it.
        assertTrue(out.contains("[console] This command can only be used by players."));
        assertFalse(out.contains("set (Centered View)"));
    }

    @Test
    void delStationRemovesOneAndRepointsHomes() throws Exception {
        String out = StandInServer.start(dir, false, null).type(ADMIN_AND_HOME + """
                as Admin /setstation primary 3
                move Admin world 200 64 200
                as Admin /setstation primary 4
                as Admin /delstation primary 3
                as Admin /delstation primary 3
                /delstation primary x
                /delstation nowhere 1
                as Admin /checkhomes Steve
                as Admin /stations
                click Admin 12
                """);
        assertTrue(out.contains("[Admin] action bar: &cStation primary #3 removed."));
        // The second /delstation finds station 3 already gone and reports it as not set.
        assertTrue(out.contains("[Admin] chat: &cStation primary #3 is not set."));
        assertTrue(out.contains("[console] &cStation number must be an integer."));
        assertTrue(out.contains("[console] &cUnknown region 'nowhere'."));
        // With station 3 gone, Steve's home falls back to station 4 at 200 64 200, about 134
        // blocks away and the only primary station left.
        assertTrue(out.contains("Nearest Station: Primary #4"));
        assertTrue(out.contains("slot 14: GRAY_DYE \"&7Station 3\""));
        assertTrue(out.contains("slot 21: ENDER_PEARL \"&aStation 4\""));
    }

    @Test
    void clearStationDataRemovesEveryStation() throws Exception {
        var server = StandInServer.start(dir, false, null);
        String out = server.type(ADMIN_AND_HOME + """
                as Admin /setstation primary 3
                as Admin /setstation nether 1
                /clearstationdata
                as Admin /checkhomes Steve
                as Admin /stations
                click Admin 12
                """);
        assertTrue(out.contains("[console] &c[Stations] Wiped all database slots!"));
        assertTrue(out.contains("Nearest Station: &cNone"));
        assertFalse(out.contains("ENDER_PEARL"));
        // The wipe also reaches the file, which no longer holds any entry that names a world.
        assertFalse(server.read("plugins/Stations/stations.yml").contains("world"));
    }

    @Test
    void stationsSurviveARestart() throws Exception {
        var server = StandInServer.start(dir, false, null);
        server.type("join Admin stations.admin\nas Admin /setstation secondary 9");
        // The second server starts on the same folder, so station 9 can come only from
        // stations.yml; the menu clicked at slot 13 then lists it at slot 32.
        server.stop();
        String out = StandInServer.start(dir, false, null).type("join Steve\nas Steve /stations\nclick Steve 13");
        assertTrue(out.contains("slot 32: ENDER_PEARL \"&aStation 9\""));
    }

    @Test
    void stationsInAWorldNotLoadedStayInTheFileUntilAWipe() throws Exception {
        var server = StandInServer.start(dir);
        server.write("plugins/Stations/stations.yml", "stations:\n  nether:2:\n    world: world_the_end\n    x: 1.0\n");
        server = StandInServer.start(dir);
        server.type("join Admin stations.admin\nas Admin /setstation primary 3");
        // Saving a new station rewrites the file but keeps the entry whose world is not loaded.
        assertTrue(server.read("plugins/Stations/stations.yml").contains("world_the_end"));
        server.type("/clearstationdata");
        assertFalse(server.read("plugins/Stations/stations.yml").contains("world_the_end"));
    }

    @Test
    void setStationMakesAWorldGuardRegionWithTheConfigFlags() throws Exception {
        var server = StandInServer.start(dir, true, "worldguard:\n  auto-region: true\n");
        String out = server.type("join Admin stations.admin\nmove Admin world 100.5 64 100.5\nas Admin /setstation primary 3");
        assertTrue(out.contains("[Admin] chat: &aProtection region 'primary3' created automatically."));
        YamlConfiguration regions = YamlConfiguration.loadConfiguration(new File(dir, "plugins/WorldGuard/worlds/world/regions.yml"));
        // Block 100 with a reach of 15 gives x and z from 85 to 115, and y spans the world's full
        // height from -64 to 320. The region id joins the region and the number without a colon.
        assertEquals(85, regions.getInt("regions.primary3.min.x", 0));
        assertEquals(-64, regions.getInt("regions.primary3.min.y", 0));
        assertEquals(115, regions.getInt("regions.primary3.max.z", 0));
        assertEquals(320, regions.getInt("regions.primary3.max.y", 0));
        assertEquals("deny", regions.getString("regions.primary3.flags.build"));
        assertEquals("allow", regions.getString("regions.primary3.flags.use"));
    }

    @Test
    void autoRegionWithoutWorldGuardTellsTheAdminWhy() throws Exception {
        String out = StandInServer.start(dir, false, "worldguard:\n  auto-region: true\n")
                .type("join Admin stations.admin\nas Admin /setstation primary 3");
        assertTrue(out.contains("[Admin] chat: &eNote: WorldGuard auto-region is enabled but not active right now."));
        assertTrue(out.contains("Disabled because the WorldGuard plugin is not installed on this server."));
    }

    @Test
    void parseKeyGivesBackWhatAKeyIsMadeOf() throws Exception {
        var server = StandInServer.start(dir, false, null);
        server.type("join Admin stations.admin\nas Admin /setstation nether 7");
        // Only one station exists, so the first key that getAllStations returns is the one just
        // set.
        String key = StationsPlugin.getInstance().getStationStorage().getAllStations().keySet().iterator().next();
        StationStorage.ParsedKey parsed = StationStorage.parseKey(key);
        assertEquals("nether", parsed.region);
        assertEquals(7, parsed.number);
        // A key with no number after a colon, or with a number that is not an integer, parses to
        // null.
        assertNull(StationStorage.parseKey("nether"));
        assertNull(StationStorage.parseKey("nether:seven"));
    }
}
