package com.applovin.mediation;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * Why an ad failed to load or to show; the project reads nothing from it.
 */
public interface MaxError {
}
