/*
 * Wraps one private SharedPreferences file that holds only strings: the login name and password
 * under private keys, public keys that callers use directly, and any Serializable object stored as
 * Java serialization in Base64 text. Every getter returns "" for a missing key, and every write
 * commits before it returns.
 */
package com.mitalin.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the app's SharedPreferences.
 */
public class PrefUtil {
    private static final String PREF_NAME = "peernet";
    private static final String PREF_USERNAME = "pref_username";
    private static final String PREF_PASSWD = "pref_passwd";

    public static final String PREF_DIC = "pref_dic";
    public static final String PREF_SUBFIELD = "pref_subfield";
    public static final String PREF_RECOMMEND_TIME = "pref_recommend_time";
    public static final String PREF_CHECK_VERSION_TIME = "pref_check_version_time";

    static SharedPreferences getPrefs(Context context) {
        // Every method opens this same named file, so all of them share one store.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored.
     */
    public static String getPreference(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setPreferences(Context context, String key, String value) {
        // commit writes to disk before returning, and its boolean result is dropped.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Returns the object stored by saveObject, or null when nothing (readable) is stored.
     */
    public static Object readObject(Context context, String key) {
        String value = getPreference(context, key);
        // Empty text means nothing is stored. A failure to decode or deserialize, for example when
        // the class has changed, also gives null instead of an exception.
        if (value.length() == 0) {
            return null;
        }
        try {
            // The decode uses the same DEFAULT flag as saveObject, so the line breaks that the
            // encoder adds are accepted.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores a Serializable object as Base64 text.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A non-Serializable object throws here; the error is only printed and nothing is
            // written, so any old value stays.
            out.writeObject(object);
            out.close();
            setPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserName(Context context) {
        return getPreference(context, PREF_USERNAME);
    }

    public static void setUserName(Context context, String name) {
        setPreferences(context, PREF_USERNAME, name);
    }

    public static String getPasswd(Context context) {
        return getPreference(context, PREF_PASSWD);
    }

    public static void setPasswd(Context context, String passwd) {
        // The password is stored as given, in the same file as the other values.
        setPreferences(context, PREF_PASSWD, passwd);
    }
}
