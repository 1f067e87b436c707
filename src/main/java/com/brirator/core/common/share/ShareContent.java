/*
 * Immutable holder of the target platform name, set once in the constructor and read back
 * unchanged.
 */
package com.brirator.core.common.share;

/**
 * What the game shares, and on which platform.
 */
public class ShareContent {
    private final String sharePlatform;

    public ShareContent(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }
}
