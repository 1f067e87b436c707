package com.ironsource.mediationsdk;

/**
 * A stand-in for the ironSource mediation SDK (not the real SDK), written from this project's calls.
 */
public class ISBannerSize {

    /**
     * The banner size chosen by the device.
     */
    public static final ISBannerSize SMART = new ISBannerSize(0, 0);

    private final int width;
    private final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
