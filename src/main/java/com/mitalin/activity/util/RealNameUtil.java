/*
 * Checks a person's name for a form field.
 */
package com.mitalin.activity.util;

public class RealNameUtil {

    /**
     * 2 to 20 Chinese or Latin letters; Latin names may hold blanks, dots and "·".
     */
    public static boolean checkRealName(String name) {
        // The name is trimmed first, so blanks at either end do not count toward the 2 to 20
        // length.
        return name != null && name.trim().matches("[\\u4e00-\\u9fa5A-Za-z·. ]{2,20}");
    }
}
