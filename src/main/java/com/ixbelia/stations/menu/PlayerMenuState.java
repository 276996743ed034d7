/*
 * Immutable record of which menu a player has open. ofRegion sets the region key with type REGION,
 * while of leaves it null, and MenuListener passes it to the region handler.
 */
package com.ixbelia.stations.menu;

public class PlayerMenuState {
    private final MenuType type;
    private final String region;

    public PlayerMenuState(MenuType type, String region) {
        this.type = type;
        this.region = region;
    }

    public static PlayerMenuState of(MenuType type) {
        return new PlayerMenuState(type, null);
    }

    public static PlayerMenuState ofRegion(String region) {
        return new PlayerMenuState(MenuType.REGION, region);
    }

    public MenuType getType() {
        return type;
    }

    public String getRegion() {
        return region;
    }
}
