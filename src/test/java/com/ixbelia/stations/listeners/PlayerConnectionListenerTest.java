package com.ixbelia.stations.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixbelia.stations.StandInServer;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A player who quits loses the running countdown. */
class PlayerConnectionListenerTest {

    @TempDir
    File dir;

    @Test
    void quittingDropsTheCountdownSoTheReturningPlayerCanTravel() throws Exception {
        String out = StandInServer.start(dir).type("""
                join Admin stations.admin
                move Admin world 100.5 64 100.5
                as Admin /setstation primary 3
                join Bob
                as Bob /stations
                click Bob 12
                click Bob 14
                tick 1
                quit Bob
                join Bob
                as Bob /stations
                click Bob 12
                click Bob 14
                tick 200
                """);
        assertFalse(out.contains("already teleporting"));
        // Splitting with limit -1 gives one piece more than there are matches, so 2 means exactly
        // one teleport; a countdown left over from before the quit would make it 3.
        assertEquals(2, out.split("\\[Bob] teleported to world 100.5", -1).length, "one teleport, by the new countdown");
    }
}
