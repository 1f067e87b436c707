package com.ironsource.mediationsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the ironSource mediation SDK (not the real SDK), written from this project's calls.
 * The segment is kept as the key/value pairs that go to the ad server.
 */
public class IronSourceSegment {

    final Map<String, String> data = new LinkedHashMap<>();

    public void setAge(int age) {
        data.put("age", "" + age);
    }

    public void setGender(String gender) {
        data.put("gen", gender);
    }

    public void setLevel(int level) {
        data.put("lvl", "" + level);
    }

    public void setIsPaying(boolean isPaying) {
        data.put("pay", "" + isPaying);
    }

    public void setIAPTotal(double iapTotal) {
        data.put("iapt", "" + iapTotal);
    }

    public void setUserCreationDate(long userCreationDate) {
        data.put("ucd", "" + userCreationDate);
    }

    public void setCustom(String key, String value) {
        data.put(key, value);
    }
}
