package com.ixbelia.stations.home;

import org.bukkit.Location;

/**
 * One player's saved home: where they are and which station is nearest at save-time.
 * Up to HomeManager.MAX_HOME_SLOTS (5) of these per player, each at its own slot.
 */
public class HomeData {

    private Location location;
    private String nearestRegion;
    private int nearestNumber;

    public HomeData(Location location, String nearestRegion, int nearestNumber) {
        this.location = location;
        this.nearestRegion = nearestRegion;
        this.nearestNumber = nearestNumber;
    }

    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }

    public String getNearestRegion() { return nearestRegion; }
    public void setNearestRegion(String nearestRegion) { this.nearestRegion = nearestRegion; }

    public int getNearestNumber() { return nearestNumber; }
    public void setNearestNumber(int nearestNumber) { this.nearestNumber = nearestNumber; }

    /**
     * An empty region name marks "no station found", matching the "" and 0 written when nothing is
     * nearest.
     */
    public boolean hasNearestStation() {
        return nearestRegion != null && !nearestRegion.isEmpty();
    }
}
