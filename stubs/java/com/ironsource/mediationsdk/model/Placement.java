package com.ironsource.mediationsdk.model;

/**
 * A stand-in for the ironSource mediation SDK (not the real SDK), written from this project's calls.
 */
public class Placement {

    private final String placementName;

    /**
     * Only the name; the real class also holds the reward.
     */
    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName;
    }
}
