package com.applovin.sdk;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * The SDK's settings.
 */
public class AppLovinSdkSettings {

    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        // Only stored here: unlike the real SDK, setting it turns on no extra logging.
        this.verboseLogging = verboseLogging;
    }
}
