/*
 * Counts calendar days between two instants by moving both to local midnight and dividing the gap
 * by a nominal 24-hour day.
 */
package com.brirator.core.common.util;

import java.util.Calendar;

/**
 * Date arithmetic.
 */
public class DateUtil {

    /**
     * Calendar days (local time zone) from the day of startMs to the day of endMs, e.g. 23:00 one
     * day and 01:00 the next gives 1.
     */
    public static int daysBetween(long startMs, long endMs) {
        // Rounding absorbs daylight-saving days: midnight to midnight across a spring-forward day
        // is 23 hours, and 23/24 ≈ 0.96 rounds to 1. An end before the start gives a negative
        // count.
        return (int) Math.round((startOfDay(endMs) - startOfDay(startMs)) / (24d * 60 * 60 * 1000));
    }

    private static long startOfDay(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
