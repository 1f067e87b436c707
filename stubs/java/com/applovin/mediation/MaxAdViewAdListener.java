package com.applovin.mediation;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * The listener of a banner or MREC view.
 */
public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
