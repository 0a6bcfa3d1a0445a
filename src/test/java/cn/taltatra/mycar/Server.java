package cn.taltatra.mycar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend replacement for the tests and the start, and the user's part of a test. The app's
 * URL constants are fixed when they first load, so call {@link #backend()} before the app makes
 * any request (e.g. first thing in a test): it starts the server once per Robolectric sandbox and
 * points mycar.baseUrl at it.
 */
final class Server {

    private static Backend backend;

    static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend();
            System.setProperty("mycar.baseUrl", backend.start());
        }
        if (!AppConstants.ApiUrls.loginUrl.startsWith(backend.baseUrl())) {
            throw new IllegalStateException("the app's URLs were fixed before the backend started");
        }
        if (MyCarApplication.instance != RuntimeEnvironment.getApplication()) {
            // A new test. Earlier tests' screens stay subscribed to the app's EventBus and may still
            // get answers: this test gets a fresh EventBus, and those answers land before it starts,
            // once the server has had no call for 300 ms (3 s at most).
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (int calls = -1, i = 0; calls != backend.log().size() && i < 10; i++) {
                calls = backend.log().size();
                for (int j = 0; j < 15; j++) {
                    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                    Thread.sleep(10);
                }
            }
            // One Application per test: the app keeps the first one it saw.
            MyCarApplication.instance = (MyCarApplication) RuntimeEnvironment.getApplication();
        }
        return backend;
    }

    /** A new member, logged in as login leaves it: the LitePal UserInfo, the application's copy and isLogin. */
    static Backend.User loggedIn() throws Exception {
        Backend.User user = backend().addUser(AccountTest.newMobile(), "secret1");
        cn.taltatra.mycar.bean.UserInfo info = new cn.taltatra.mycar.bean.UserInfo();
        info.setSid(user.sid);
        info.setToken(backend.newToken(user));
        info.setMobile(user.mobile);
        info.save();
        MyCarApplication.getInstance().setUserInfo(info);
        cn.taltatra.mycar.util.PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        return user;
    }

    /** Lets the main looper run (a little time passing) until the condition holds, at most 10 s. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited 10 s for: " + what);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The activity that the given one started, launched. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started nothing");
        }
        return AppStart.open(intent);
    }

    static Activity open(Class<? extends Activity> type) throws Exception {
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
