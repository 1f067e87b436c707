/*
 * Maps each login platform to the name string used for it, and maps a name back to its platform.
 */
package com.brirator.core.common.constant;

/**
 * Account platforms a user can log in with.
 */
public enum AccountPlatform {
    GUEST("guest"),
    FB("facebook");

    private final String platformName;

    AccountPlatform(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * The platform with this name, null when unknown.
     */
    public static AccountPlatform getPlatformDefByName(String name) {
        for (AccountPlatform platform : values()) {
            // equals is called on the constant's own name, so a null argument matches nothing and
            // the method returns null instead of throwing.
            if (platform.platformName.equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
