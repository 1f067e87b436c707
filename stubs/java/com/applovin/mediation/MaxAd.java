/*
 * Offers only the ad unit id, unlike the SDK's MaxAd.
 */
package com.applovin.mediation;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * An ad that a MAX ad unit loaded.
 */
public interface MaxAd {

    String getAdUnitId();
}
