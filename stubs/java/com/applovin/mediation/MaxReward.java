package com.applovin.mediation;

/**
 * A stand-in for AppLovin MAX (not the real SDK), written from this project's calls.
 *
 * The reward that a user earned by watching a rewarded ad.
 */
public interface MaxReward {
}
