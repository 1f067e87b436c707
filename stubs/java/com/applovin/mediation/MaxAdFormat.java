/*
 * Only BANNER and MREC, unlike the SDK's other formats.
 */
package com.applovin.mediation;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * The formats of ad views: a banner is 320x50 dp, an MREC 300x250 dp.
 */
public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
