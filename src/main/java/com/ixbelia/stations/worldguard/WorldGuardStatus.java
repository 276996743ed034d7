package com.ixbelia.stations.worldguard;

/**
 * Whether WorldGuard integration is usable, and if not, why.
 *
 * The integration is considered ACTIVE only when all of the following are true:
 *   1. config.yml has worldguard.auto-region set to true
 *   2. the WorldGuard and WorldEdit plugins are present AND enabled on the server
 *   3. their API classes can be loaded
 */
public class WorldGuardStatus {

    /**
     * The constants match the checks in computeStatus, and ACTIVE is the only reason paired with
     * active = true.
     */
    public enum Reason {
        ACTIVE,
        DISABLED_IN_CONFIG,
        WORLDGUARD_PLUGIN_MISSING,
        WORLDEDIT_PLUGIN_MISSING,
        WORLDGUARD_PLUGIN_DISABLED,
        WORLDEDIT_PLUGIN_DISABLED,
        API_CLASSES_FAILED_TO_LOAD
    }

    private final boolean active;
    private final Reason reason;
    /**
     * Detail is set only for API_CLASSES_FAILED_TO_LOAD, from the exception message, which may
     * itself be null.
     */
    private final String detail;
    /**
     * Both a missing key and an explicit false lead to DISABLED_IN_CONFIG; this field tells them
     * apart.
     */
    private final boolean configFlagPresent;
    private final boolean configFlagValue;

    public WorldGuardStatus(boolean active, Reason reason, String detail, boolean configFlagPresent, boolean configFlagValue) {
        this.active = active;
        this.reason = reason;
        this.detail = detail;
        this.configFlagPresent = configFlagPresent;
        this.configFlagValue = configFlagValue;
    }

    public boolean isActive() { return active; }
    public Reason getReason() { return reason; }
    public String getDetail() { return detail; }
    public boolean isConfigFlagPresent() { return configFlagPresent; }
    public boolean getConfigFlagValue() { return configFlagValue; }

    /** Human-readable one-liner explaining the status. */
    public String describe() {
        // The switch expression must cover every Reason, so adding a constant without a case fails
        // to compile.
        return switch (reason) {
            case ACTIVE -> "Active. Stations will automatically get WorldGuard regions.";
            // This text also appears when the key is absent, because a missing key defaults to
            // false.
            case DISABLED_IN_CONFIG -> "Disabled because 'worldguard.auto-region' is set to false in config.yml.";
            case WORLDGUARD_PLUGIN_MISSING -> "Disabled because the WorldGuard plugin is not installed on this server.";
            case WORLDEDIT_PLUGIN_MISSING -> "Disabled because the WorldEdit plugin is not installed on this server.";
            case WORLDGUARD_PLUGIN_DISABLED -> "Disabled because the WorldGuard plugin is installed but not enabled (check its own startup logs for errors).";
            case WORLDEDIT_PLUGIN_DISABLED -> "Disabled because the WorldEdit plugin is installed but not enabled (check its own startup logs for errors).";
            case API_CLASSES_FAILED_TO_LOAD -> "Disabled because WorldGuard/WorldEdit are present but their API classes failed to load (likely a version mismatch). Detail: " + detail;
        };
    }
}
