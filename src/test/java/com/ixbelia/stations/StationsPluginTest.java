/*
 * Starts the plug-in in a temporary folder and checks what enabling produces: the merged config,
 * the startup WorldGuard report in today's log file and the enable line on the console. A second
 * start in the same folder then reads back the stations, homes and HUD preferences written during
 * the first run. That shows the state survives a restart.
 */
package com.ixbelia.stations;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in enables and stops. */
class StationsPluginTest {

    /**
     * JUnit gives each test a fresh folder, so no stations.yml or homes.yml carries over between
     * tests.
     */
    @TempDir
    File dir;

    @Test
    void enableMergesConfigLogsStatusAndStopKeepsDataForTheNextStart() throws Exception {
        // The written file sets only the delay and cooldown.enabled; everything else must come
        // from the defaults.
        StandInServer server = StandInServer.start(dir, false, "teleport-delay-seconds: 2\ncooldown:\n  enabled: false\n");
        String config = server.read("plugins/Stations/config.yml");
        assertTrue(config.contains("teleport-delay-seconds: 2"));
        assertTrue(config.contains("enabled: false"));
        assertTrue(config.contains("seconds: 300"), "a default missing from the file is merged in");
        assertTrue(config.contains("main-menu-title: '&8Travel Network'"));
        String log = server.read("plugins/Stations/logs/" + LocalDate.now() + ".log");
        assertTrue(log.contains("WorldGuard Integration Status (Startup)"));
        // The config written here does not turn on worldguard.auto-region, and the log must name
        // that as the reason auto-region protection is disabled.
        assertTrue(log.contains("[WARN] RESULT: Auto-region protection is DISABLED. Reason: Disabled because 'worldguard.auto-region'"));
        assertTrue(server.startOutput.contains("[Stations] INFO Stations plugin v1.4.1 enabled."));

        server.type("""
                join Admin stations.admin
                move Admin world 100.5 64 100.5
                as Admin /setstation primary 3
                move Admin world 110 64 100
                as Admin /sethome
                as Admin /stationshud
                """);
        // After stop, the three data files hold the station key, the home with its nearest region,
        // and the HUD switched off.
        server.stop();
        assertTrue(server.read("plugins/Stations/stations.yml").contains("primary:3:"));
        assertTrue(server.read("plugins/Stations/homes.yml").contains("nearestRegion: primary"));
        assertTrue(server.read("plugins/Stations/preferences.yml").contains("waypoint-hud: false"));

        // start(dir) reuses the same folder with no config and no WorldGuard, so every result
        // below comes from the saved files.
        server = StandInServer.start(dir);
        assertTrue(server.startOutput.contains("Loaded 1 station(s)."));
        String out = server.type("""
                join Admin stations.admin
                as Admin /checkhomes Admin
                as Admin /stationshud
                """);
        assertTrue(out.contains("Home 1&7: &f110, 64, 100"));
        assertTrue(out.contains("Primary #3"));
        // The toggle reports enabled only if the off state was read back from preferences.yml.
        assertTrue(out.contains("Waypoint HUD &2enabled"), "the HUD was off before the restart");
    }

    @Test
    void worldGuardStatusIsActiveWithTheStandInsAndAutoRegionOn() throws Exception {
        StandInServer server = StandInServer.start(dir, true, "worldguard:\n  auto-region: true\n");
        String log = server.read("plugins/Stations/logs/" + LocalDate.now() + ".log");
        assertTrue(log.contains("WorldGuard plugin found: true (enabled: true"));
        assertTrue(log.contains("RESULT: Auto-region protection is ACTIVE."));
        assertFalse(log.contains("DISABLED"));
    }
}
