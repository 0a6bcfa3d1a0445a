/*
 * Shows Android toasts from a string resource id or a literal message. Every overload funnels into
 * showToast(Context, String, boolean), which uses LENGTH_LONG when the flag is true and
 * LENGTH_SHORT otherwise. Overloads without a Context use the application singleton.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.widget.Toast;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;

public class ToastUtil {
    public static void showToast(final int resId) {
        // Uses the application instance as context, so callers need no activity.
        showToast(MyCarApplication.getInstance(), resId, false);
    }

    public static void showNetworkError(final Context context) {
        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error_message), false);
    }

    public static void showToast(final Context context, final int resId) {
        showToast(context, resId, false);
    }

    public static void showToast(final Context context, final int resId, final boolean isLongToast) {
        // The id is resolved first; an unknown id throws Resources.NotFoundException before any
        // toast is made.
        ToastUtil.showToast(context, context.getResources().getString(resId), isLongToast);
    }

    public static void showToast(final Context context, final String msg) {
        showToast(context, msg, false);
    }

    public static void showToast(final Context context, final String msg, final boolean isLongToast) {
        Toast toast;
        // Only this flag picks the duration; every short-toast overload passes false.
        if (isLongToast) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToast(final String msg) {
        showToast(MyCarApplication.getInstance(), msg, false);
    }

    public static void showLongToast(final Context context, final int resId) {
        showToast(context, resId, true);
    }

    public static void showLongToast(final Context context, final String msg) {
        showToast(context, msg, true);
    }
}
