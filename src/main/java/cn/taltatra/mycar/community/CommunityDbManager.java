/*
 * Holds one process-wide CommunityDbHelper so that every CommunityDao shares the same database.
 */
package cn.taltatra.mycar.community;

import android.content.Context;

public class CommunityDbManager {
    private CommunityDbHelper helper;
    private static CommunityDbManager instance = null;

    private CommunityDbManager(Context context) {
        helper = new CommunityDbHelper(context);
    }

    /**
     * Only the context of the first call is used, and later contexts are ignored.
     */
    public static synchronized CommunityDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommunityDbManager(context);
        }
        return instance;
    }

    public CommunityDbHelper getHelper() {
        return helper;
    }
}
