/*
 * Regex checks on login names; matches needs the whole string to fit each pattern.
 */
package com.mitalin.activity.util;

/**
 * Checks for login names: a mainland mobile number or an e-mail address.
 */
public class PhoneNumUtil {

    /**
     * Loose check of a stored or typed login name: not empty and no blanks.
     */
    public static boolean checkPhoneNum(String name) {
        // Any space or tab anywhere fails. It does not check the phone or e-mail form.
        return name != null && name.matches("\\S+");
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isValidEmail(String mail) {
        return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isValidUsername(String name) {
        return isValidPhone(name) || isValidEmail(name);
    }
}
