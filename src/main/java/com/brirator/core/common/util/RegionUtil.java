/*
 * Answers whether a country code belongs to a fixed set of European privacy-law countries, by
 * exact string match.
 */
package com.brirator.core.common.util;

import java.util.Arrays;
import java.util.List;

/**
 * Regions by country code.
 */
public class RegionUtil {
    /**
     * EU member states, the other EEA states (IS, LI, NO), the United Kingdom and Switzerland.
     */
    private static final List<String> GDPR_ZONE = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "UK", "CH");

    /**
     * @param countryCode ISO 3166 alpha-2 code in upper case, as Locale.getCountry() gives it
     */
    public static boolean isGDPRZONE(String countryCode) {
        // Matching is case-sensitive and needs the exact code, so "de" or null give false. Both
        // "GB" and "UK" are listed, so either spelling of the United Kingdom matches.
        return GDPR_ZONE.contains(countryCode);
    }
}
