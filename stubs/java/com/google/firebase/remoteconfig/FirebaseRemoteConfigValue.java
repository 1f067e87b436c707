// A stand-in for Firebase Remote Config's FirebaseRemoteConfigValue
// (com.google.firebase:firebase-config), not the real SDK; written from this project's calls.
package com.google.firebase.remoteconfig;

/**
 * One config value, held as a string and converted on demand. A value that cannot be read as the
 * type asked for throws IllegalArgumentException.
 */
public interface FirebaseRemoteConfigValue {

    /**
     * The real interface also has getSource(), absent here.
     */
    long asLong();

    double asDouble();

    String asString();

    byte[] asByteArray();

    boolean asBoolean();
}
