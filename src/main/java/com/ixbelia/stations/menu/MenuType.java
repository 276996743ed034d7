package com.ixbelia.stations.menu;

/**
 * Which kind of plugin menu a player currently has open.
 */
public enum MenuType {
    /**
     * Main grid of regions together with the nearest-station button.
     */
    MAIN,
    REGION,
    NEAREST
}
