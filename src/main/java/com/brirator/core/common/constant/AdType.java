/*
 * Five ad formats. typeName is a public final field, read directly instead of through a getter.
 */
package com.brirator.core.common.constant;

/**
 * Ad formats; typeName is the name sent with ad tracking events.
 */
public enum AdType {
    REWARDEDVIDEO("rewardedvideo"),
    INTERSTITIAL("interstitial"),
    BANNER("banner"),
    MREC("mrec"),
    OFFERWALL("offerwall");

    public final String typeName;

    AdType(String typeName) {
        this.typeName = typeName;
    }
}
