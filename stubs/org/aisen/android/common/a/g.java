// Stand-in for the Aisen framework (org.aisen.android, not served): SystemUtils (screen height,
// soft keyboard).
package org.aisen.android.common.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class g {

    private static int lastKeyboardHeight;

    /** getScreenHeight */
    public static int a(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** hideSoftInput */
    public static void a(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** showKeyBoard */
    public static void b(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * getKeyboardHeight: the screen height hidden below the window's visible frame while the
     * keyboard is up; when it is down, the last height seen, or 2/5 of the screen before any.
     */
    public static int d(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenHeight = a(activity);
        int height = screenHeight - frame.bottom;
        if (height > screenHeight / 5) {
            lastKeyboardHeight = height;
        }
        return lastKeyboardHeight > 0 ? lastKeyboardHeight : screenHeight * 2 / 5;
    }
}
