// Stand-in for the Aisen framework (org.aisen.android, not served): only the static lookup of the
// activity in front (resumed), kept by the callbacks that GlobalContext registers.
package org.aisen.android.ui.activity.basic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class BaseActivity extends Activity {

    private static WeakReference<Activity> runningActivity = new WeakReference<>(null);

    public static final Application.ActivityLifecycleCallbacks RUNNING_ACTIVITY_TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            runningActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (runningActivity.get() == activity) {
                runningActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** getRunningActivity(): the resumed activity, or null. */
    public static Activity p() {
        return runningActivity.get();
    }
}
