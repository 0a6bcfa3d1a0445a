/*
 * Static helpers for the video player. They convert dp to pixels, store play positions in a
 * private SharedPreferences file, split millisecond times into hours, minutes and seconds, and
 * read the screen size. They also toggle full screen by walking a Context back to its Activity.
 * exitFullScreen reverses what enterFullScreen changes: the support action bar is shown or hidden
 * without animation, and the window's FLAG_FULLSCREEN is cleared or set.
 */
package cn.taltatra.mycar.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.Formatter;
import java.util.Locale;

public class PlayerUtils {
    /**
     * The scaled value is truncated toward zero, so 10.5dp at density 1.5 gives 15.75, returned as
     * 15.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Reads from the same preferences file savePosition writes, keyed by videoKey; an unknown key
     * returns 0.
     */
    public static long getSavedPosition(Context context, String videoKey) {
        SharedPreferences sp = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        return sp.getLong(videoKey, 0);
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity is found; a chain
     * that ends in any other Context yields null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof Activity) return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        else return null;
    }

    public static String formatTime(long time) {
        // Zero, negative values and anything at or above 24 hours (86,400,000 ms) short-circuit to
        // the fixed placeholder.
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // For 3,725,000 ms, 3725 total seconds split into 5 seconds, 2 minutes and 1 hour, so the
        // three-value branch is taken. Hours needs no modulo because the range check keeps it
        // below 24.
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("", hours, minutes, seconds).toString()
                : mFormatter.format("", minutes, seconds).toString();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void savePosition(Context context, String videoKey, long position) {
        context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE)
                .edit().putLong(videoKey, position).apply();
    }

    public static void exitFullScreen(Context context) {
        ActionBar actionBar = scanForAppCompatActivity(context).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.show();
        }
        scanForActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enterFullScreen(Context context) {
        ActionBar actionBar = scanForAppCompatActivity(context).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
        scanForActivity(context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Pixel sizes come from the resources' display metrics, which follow the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Unlike scanForActivity, this walks only through the support ContextThemeWrapper type, so any
     * other wrapper ends the search with null.
     */
    private static AppCompatActivity scanForAppCompatActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof AppCompatActivity) return (AppCompatActivity) context;
        else if (context instanceof ContextThemeWrapper)
            return scanForAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        else return null;
    }
}
