/*
 * Supplies the ts field that AccountManager adds to every signed request.
 */
package com.galratro.core.utils;

public class TimeUtil {
    /** Unix time in seconds. */
    public static long unixTime() {
        // The division truncates, so 12999 ms gives 12.
        return System.currentTimeMillis() / 1000L;
    }
}
