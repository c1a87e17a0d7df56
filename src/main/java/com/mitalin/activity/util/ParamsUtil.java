/*
 * Formats a player position in milliseconds for display.
 */
package com.mitalin.activity.util;

public class ParamsUtil {

    /**
     * Player time as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String millsecondsToStr(int ms) {
        // Milliseconds are truncated to whole seconds. For example, 3725000 ms is 3725 s and shows
        // 01:02:05, while 59999 ms shows 00:59.
        int s = ms / 1000;
        if (s >= 3600) {
            return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
