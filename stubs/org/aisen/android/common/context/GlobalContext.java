// Stand-in for the Aisen framework (org.aisen.android, not served): the Application base class,
// with its static instance, its image cache path, and the tracking of the resumed activity that
// BaseActivity.p() answers.
package org.aisen.android.common.context;

import android.app.Application;

import org.aisen.android.ui.activity.basic.BaseActivity;

import java.io.File;

public class GlobalContext extends Application {

    private static GlobalContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(BaseActivity.RUNNING_ACTIVITY_TRACKER);
    }

    /** getInstance() */
    public static GlobalContext f() {
        return instance;
    }

    /** getImagePath(): the directory of the image cache. */
    public String h() {
        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
