/*
 * Static wrappers that send debug and error messages to Android's log under one shared tag.
 */
package cn.taltatra.mycar.nicevideoplayer;

import android.util.Log;

public class Logger {
    private static final String TAG = "NiceVideoPlayer";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
