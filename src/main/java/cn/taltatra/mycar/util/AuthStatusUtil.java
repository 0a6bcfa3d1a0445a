/*
 * Turns a real-name authentication status code into its display label, read from string resources
 * through the application singleton.
 */
package cn.taltatra.mycar.util;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;

public class AuthStatusUtil {

    /**
     * 根据实名认证状态获取显示文字
     */
    public static String getAuthStatusText(final int authStatus) {
        // Codes other than -1, -2, 0 and 1 reach the default branch and return this empty string,
        // never null.
        String authStatusText = "";
        switch (authStatus) {
            // -1 maps to auth_again, -2 to auth, 0 to auth_ing and 1 to auth_already.
            case -1:
                authStatusText = MyCarApplication.getInstance().getString(R.string.tab_main_mine_name_auth_again);
                break;
            case -2:
                authStatusText = MyCarApplication.getInstance().getString(R.string.tab_main_mine_name_auth);
                break;
            case 0:
                authStatusText = MyCarApplication.getInstance().getString(R.string.tab_main_mine_name_auth_ing);
                break;
            case 1:
                authStatusText = MyCarApplication.getInstance().getString(R.string.tab_main_mine_name_auth_already);
                break;
            default:
                break;
        }
        return authStatusText;
    }
}
