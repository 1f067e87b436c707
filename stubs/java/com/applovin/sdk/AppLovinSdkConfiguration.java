package com.applovin.sdk;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * What the SDK learned when it was initialised; the project reads none of it.
 */
public interface AppLovinSdkConfiguration {
}
