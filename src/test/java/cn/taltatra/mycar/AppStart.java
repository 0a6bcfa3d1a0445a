/*
 * Launches the app under Robolectric and walks through the screens it opens by itself, saving a
 * PNG of each and printing its class name. The run starts with the launcher intent from the
 * package manager. Each activity is built and resumed, any permission requests are granted, and 2
 * seconds of main-looper time are allowed to pass. The next intent the application started then
 * becomes the next screen. The walk stops after eight screens, when no activity was started, or
 * when the app fires an intent without a component. open and allow are static so that other tests
 * can reuse them to show screens started from within the app.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement (stubs/server), then the app under Robolectric as Android would: the Application from the manifest, its
 * launcher activity, "Allow" on each permission request, the splash's delay, then each activity
 * that the app starts. Each screen is drawn to target/screens/ and its class name printed.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Server.backend();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most eight screens are captured, so an app that keeps starting activities cannot loop
        // forever.
        for (int n = 1; intent != null && n <= 8; n++) {
            Activity activity = open(intent);
            String name = activity.getClass().getName();
            System.out.println("screen " + n + ": " + name);
            save(activity.getWindow().getDecorView(), new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
            // Permission requests also arrive as started intents; they are skipped here because
            // allow has already answered them.
            do {
                intent = shadowOf(app).getNextStartedActivity();
            } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
            // An intent without a component is meant for another app, such as a browser or dialer,
            // so the walk ends there.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("leaves the app: " + intent);
                break;
            }
        }
    }

    /** Launches the activity of the intent, allows what it asks for and lets its delays pass. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        allow(activity);
        // Two seconds of virtual time let delayed posts such as a splash timer fire before the
        // caller looks at what was started.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    /** Taps "Allow" on each permission request the activity makes, as the user would. */
    static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest handled = null;
        ShadowActivity.PermissionsRequest request;
        // Keeps answering while the activity makes new requests; comparing against the last one
        // handled stops the loop when the newest request is the same object as before.
        while ((request = shadowOf(activity).getLastRequestedPermission()) != null && request != handled) {
            handled = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission is reported as granted.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            ShadowLooper.idleMainLooper();
        }
    }

    static void save(View view, File file) throws Exception {
        ShadowLooper.idleMainLooper();
        // Bitmap.createBitmap rejects a width or height of 0, so a view that was never laid out
        // still gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
