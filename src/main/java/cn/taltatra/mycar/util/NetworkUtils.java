/*
 * Connectivity checks built on the active network's NetworkInfo. Every method goes through
 * getNetworkType, so they always give the same answer.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 当前网络类型: ConnectivityManager.TYPE_MOBILE (0)、TYPE_WIFI (1) 等; 没有连上网络时返回 -1。
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or the absence of an active network both end in -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is known but not yet connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Same answer as getNetworkType: below 0 means offline.
     */
    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) >= 0;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) >= 0;
    }
}
