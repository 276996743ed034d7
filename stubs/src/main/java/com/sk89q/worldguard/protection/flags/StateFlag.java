// Stand-in for the WorldGuard/WorldEdit API: only the members the Stations plug-in calls.
package com.sk89q.worldguard.protection.flags;

/** A flag that allows or denies. */
public class StateFlag extends Flag<StateFlag.State> {

    public enum State { ALLOW, DENY }

    public StateFlag(String name) {
        super(name);
    }
}
