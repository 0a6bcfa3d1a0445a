/*
 * Wraps SharedPreferences reads and writes in two kinds of files: one app-wide file, and per-user
 * files named by the user prefix plus the current sid. Every call opens its file in private mode.
 * Writes go through apply, which updates the in-memory map at once and persists in the background.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.taltatra.mycar.MyCarApplication;

/**
 * shared preference util
 */
public class PreferenceUtil {
    /**
     * The app-wide file, used by the getX2 readers and by the put methods without User in their
     * name.
     */
    public static final String SHARED_PREFERENCE_NAME = "mycar_SharedPreferences";
    /**
     * A prefix only: each user call appends getUserInfo().getSid(), so every sid gets its own
     * file. Values written under one sid are not seen after the sid changes. The application must
     * hold user info, or these calls throw NullPointerException.
     */
    public static final String USER_SHARED_PREFERENCE_NAME = "user_SharedPreferences";

    /**
     * Returns defValue when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt2(Context c, String key, int defValue) {
        SharedPreferences sp = c.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static String getString2(Context c, String key, String defValue) {
        SharedPreferences sp = c.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static boolean getBoolean2(Context c, String key, boolean defValue) {
        SharedPreferences sp = c.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences sp = c.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // apply returns before the disk write finishes, yet a read right after still sees the new
        // value from memory.
        editor.apply();
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences sp = c.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context c, String key, boolean value) {
        SharedPreferences sp = c.getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getUserInt(Context c, String key, int defValue) {
        // The file name is rebuilt on each call, so it follows whichever user is current at that
        // moment.
        SharedPreferences sp = c.getSharedPreferences(USER_SHARED_PREFERENCE_NAME + MyCarApplication.getInstance().getUserInfo().getSid(),
                Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static String getUserString(Context c, String key, String defValue) {
        SharedPreferences sp = c.getSharedPreferences(USER_SHARED_PREFERENCE_NAME + MyCarApplication.getInstance().getUserInfo().getSid(),
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putUserInt(Context c, String key, int value) {
        SharedPreferences sp = c.getSharedPreferences(USER_SHARED_PREFERENCE_NAME + MyCarApplication.getInstance().getUserInfo().getSid(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putUserString(Context c, String key, String value) {
        SharedPreferences sp = c.getSharedPreferences(USER_SHARED_PREFERENCE_NAME + MyCarApplication.getInstance().getUserInfo().getSid(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
