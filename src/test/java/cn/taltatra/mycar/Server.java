package cn.taltatra.mycar;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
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
            // A new test. Earlier tests' screens stay subscribed to the app's EventBus: this test
            // gets a fresh EventBus. What they still had under way landed in their settle().
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // One Application per test: the app keeps the first one it saw.
            MyCarApplication.instance = (MyCarApplication) RuntimeEnvironment.getApplication();
        }
        return backend;
    }

    /**
     * The end of a test (its @After): what the app still has under way (answers, pictures) lands
     * while the test's screens are there, once the server has had no request for 150 ms (1.5 s at
     * most), and not in the next test's start.
     */
    static void settle() throws InterruptedException {
        for (int calls = -1, i = 0; calls != backend.log().size() && i < 10; i++) {
            calls = backend.log().size();
            for (int j = 0; j < 15; j++) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        }
    }

    /** A new member, logged in as login leaves it: the LitePal UserInfo, the application's copy and isLogin. */
    static Backend.User loggedIn() throws Exception {
        return loggedIn(false);
    }

    /** The same, the UserInfo saying whether a device is bound. */
    static Backend.User loggedIn(boolean bind) throws Exception {
        Backend.User user = backend().addUser(AccountTest.newMobile(), "secret1");
        cn.taltatra.mycar.bean.UserInfo info = new cn.taltatra.mycar.bean.UserInfo();
        info.setSid(user.sid);
        info.setToken(backend.newToken(user));
        info.setMobile(user.mobile);
        info.setBind(bind);
        info.save();
        MyCarApplication.getInstance().setUserInfo(info);
        cn.taltatra.mycar.util.PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        return user;
    }

    /** What the server answers to a POST of the logged-in user (the query holds the params, the token is added). */
    static String post(String pathAndQuery) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?")
                + "token=" + MyCarApplication.getInstance().getUserInfo().getToken()).openConnection();
        http.setRequestMethod("POST");
        try (InputStream in = http.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A field of the object (or of its superclasses), read by reflection. */
    static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // the superclass then
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The phone's GPS gets a fix (the device's part, through Robolectric's LocationManager). */
    static void fix(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** A 40 x 30 PNG of one colour (ARGB) in the phone's cache folder; its path. */
    static String picture(String name, int argb) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(argb);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** A content provider that answers each query with these rows, as a phone's provider would; the rest it leaves. */
    static class Rows extends ContentProvider {
        private final String type;
        private final Object[][] rows;

        Rows(String type, Object[]... rows) {
            this.type = type;
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return type;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The album the button opens, its last item (the album's picture) picked and confirmed; the screen gets the result. */
    static void pickFromAlbum(Activity from, int button, int items) throws Exception {
        click(from, button);
        pickFromAlbum(from, next(from), items);
    }

    /** The same in the album already open. */
    static void pickFromAlbum(Activity from, Activity album, int items) throws Exception {
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.imgsel_grid);
        until("the album", () -> grid.getAdapter().getItemCount() == items);
        CarInfoTest.row(grid, "-");
        click(grid.findViewHolderForAdapterPosition(items - 1).itemView);
        click(album, R.id.imgsel_confirm);
        shadowOf(from).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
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
