/*
 * Robolectric tests of the launch path. The splash screen routes to the guide, login or tabbed
 * main screen according to the isGuide and isLogin preferences. The guide pager hides its
 * indicator on the last page, and that page's button leads to login. An uncaught exception ends up
 * as a file in the crash log directory. Each test runs between Server.backend() and
 * Server.settle(). splash() returns the Intent the splash fired; a test either reads its class
 * through screen() or opens it with AppStart.open to inspect the screen it builds.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.taltatra.mycar.activity.GuideActivity;
import cn.taltatra.mycar.activity.LoginActivity;
import cn.taltatra.mycar.activity.StartActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The shadow of this application records every activity start, and its package manager
     * supplies the launcher intent that splash() opens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        Server.backend();
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** Launches the splash, allows its permissions, lets 1.5 s pass; returns the screen it opened. */
    private Intent splash() throws Exception {
        // The manifest's launcher entry must resolve to StartActivity, or the next assertion fails
        // before any routing is checked.
        Activity start = AppStart.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(start instanceof StartActivity);
        // The splash is expected to have closed itself after handing over to the next screen.
        assertTrue(start.isFinishing());
        // getNextStartedActivity removes the oldest recorded start from the shadow's queue, so
        // each splash() call consumes exactly the start that its own splash made.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Throws NullPointerException for an intent that has no component set.
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensGuideThenLoginThenTabs() throws Exception {
        // With neither preference written, the splash routes to the guide.
        assertEquals(GuideActivity.class.getName(), screen(splash()));
        // initComponents ran behind the storage permission, push was set up behind the phone one.
        assertTrue(new File(AppConstants.StoragePaths.emotionsDbPath).exists());
        assertNotNull(PushManager.getInstance().getClientid(app));

        // isGuide alone skips the guide and lands on login.
        PreferenceUtil.putBoolean(app, "isGuide", true);
        assertEquals(LoginActivity.class.getName(), screen(splash()));

        // isGuide is still true from the step above, so both flags are set and the splash now
        // routes to the tabs.
        PreferenceUtil.putBoolean(app, "isLogin", true);
        Intent tabs = splash();
        assertEquals(TabMainActivity.class.getName(), screen(tabs));
        // The tab intent is opened as well, to check that the main screen really builds its
        // four-page pager.
        ViewPager pager = AppStart.open(tabs).findViewById(R.id.homepage_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void guideLastPageLeadsToLoginAndIsNotShownAgain() throws Exception {
        // No preference is written beforehand, so the splash starts the guide, whose intent is
        // opened here.
        FragmentActivity guide = (FragmentActivity) AppStart.open(splash());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        View dots = guide.findViewById(R.id.indicator);
        // Page index 3 is the last of the four pages. The looper is idled for 2 s so that a
        // delayed hide of the dots has run before the check.
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, dots.getVisibility());
        // Leaving the last page shows the dots again without any idling.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, dots.getVisibility());
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // The casts assume that the adapter hands out fragments as its page objects; the views are
        // then read from those fragments.
        View lastPage = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
        View firstPage = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        // The start button exists in every page layout but is shown only on the last page.
        assertEquals(View.GONE, firstPage.findViewById(R.id.guide_start).getVisibility());
        lastPage.findViewById(R.id.guide_start).performClick();

        // Clicking start opens login and finishes the guide.
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        assertTrue(guide.isFinishing());
        // A new splash skips the guide, which shows that the click recorded that the guide was
        // seen.
        assertEquals(LoginActivity.class.getName(), screen(splash()));
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        // The handler is saved because initComponents is expected to replace the process-wide
        // default handler, and the finally block puts it back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            MyCarApplication.getInstance().initComponents();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The exception is thrown on its own thread so that it reaches the default
                    // uncaught exception handler and the test thread is left alone.
                    throw new IllegalStateException("J58 crash");
                }
            });
            thread.start();
            // The handler runs on the dying thread before join returns, so the log file is
            // complete before it is read.
            thread.join();
        } finally {
            // Restoring the handler keeps later tests' threads away from the app's crash handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] logs = new File(AppConstants.StoragePaths.crashLogDir).listFiles();
        // Exactly one file is expected, so the crash directory must have been empty before this
        // test.
        assertEquals(1, logs.length);
        String log = new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("IllegalStateException: J58 crash"));
    }
}
