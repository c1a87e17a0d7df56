/*
 * Checks a password entry and its confirmation.
 */
package com.mitalin.activity.util;

public class PasswdUtil {

    /**
     * 6 to 20 characters without blanks; "" (stored after logout) fails.
     */
    public static boolean checkPasswd(String passwd) {
        return passwd != null && passwd.matches("\\S{6,20}");
    }

    /**
     * Both entries equal and valid.
     */
    public static boolean comparePasswd(String passwd, String confirm) {
        // Only the first entry is validated; equals then requires an exact match, so a null
        // confirmation gives false.
        return checkPasswd(passwd) && passwd.equals(confirm);
    }
}
