/*
 * Covers the map screens reached from the My Car tab: route search and sending a destination to
 * the car, the daily track, and the car's position with its distance from the phone. Each test
 * logs in through Server in setUp, and fromMyCar binds a device with MyCarTest and opens the
 * screen behind the tapped entry. The phone's location is fed through the helper fix, which keeps
 * sending it until the screen has stored its own converted point. AMap's web calls end in error
 * 1804 here, so the tests wait for that toast and then hand the screen what AMap would have given:
 * a Tip, onMapLoaded, onEnd. The car's side is prepared on the backend through MapPaths before a
 * screen opens.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.taltatra.mycar.activity.AMapRouteActivity;
import cn.taltatra.mycar.activity.AMapSearchActivity;
import cn.taltatra.mycar.activity.AMapSearchResultActivity;
import cn.taltatra.mycar.activity.AMapSearchResultSendActivity;
import cn.taltatra.mycar.activity.AMapLocationActivity;
import cn.taltatra.mycar.activity.AMapTrackActivity;
import cn.taltatra.mycar.activity.TabMainActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import server.Backend;
import server.DevicePaths;
import server.MapPaths;

import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.field;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.type;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J20 route and send to car, J22 daily track, J23 car position. The GPS fix comes through the
 * LocationManager (the phone's part); AMap's web services can't be reached here, so their steps
 * end in the SDK's error code (1804, no host). The car's device reports through MapPaths.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private Backend backend;
    private Backend.User user;

    /** Logged in, as J4 leaves it. */
    @Before
    public void setUp() throws Exception {
        backend = Server.backend();
        user = Server.loggedIn(true);
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** The phone's GPS gives this fix (WGS-84) until the screen has its point (AMap's coordinates). */
    static LatLonPoint fix(Activity map, double lat, double lng) throws Exception {
        // AMapTrackActivity keeps its point in lastLocation and the other screens in currentPoint;
        // the field is read by name.
        String point = map instanceof AMapTrackActivity ? "lastLocation" : "currentPoint";
        until("a fix", () -> {
            // The location is sent again on every poll, because the screen may start listening
            // after the first one goes out.
            Server.fix(lat, lng);
            return field(map, point) != null;
        });
        // Returns the screen's converted point, not the latitude and longitude passed in.
        return (LatLonPoint) field(map, point);
    }

    /** From the My Car tab, with a device bound as MyCarTest binds one: the entry tapped, the screen it opens. */
    static Activity fromMyCar(Backend backend, int entry) throws Exception {
        DevicePaths.Device device = MyCarTest.bound(backend);
        Activity tabs = open(TabMainActivity.class);
        View car = MyCarTest.myCar(tabs);
        // Waits until the tab shows the bound IMEI, so the entry is tapped with the device known
        // to the app.
        until("the device", () -> ("已绑定设备：" + device.imei).equals(text(car, R.id.Tv_device)));
        click(car.findViewById(entry));
        // The tab only starts an intent; MyCarTest.started takes it and AppStart.open builds the
        // screen from it.
        return AppStart.open(MyCarTest.started(tabs));
    }

    /**
     * Compares to 1e-6 degrees, because these points come back through conversions as doubles.
     */
    static void near(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    @Test
    public void j20RouteSearchAndSendDestinationToCar() throws Exception {
        Activity route = fromMyCar(backend, R.id.Ly_navigation);
        assertEquals(AMapRouteActivity.class, route.getClass());
        // AMap's coordinates for the fix, a few hundred metres off WGS-84 in China.
        LatLonPoint here = fix(route, 30.2741, 120.1551);
        // Example: 30.2741, 120.1551 sent in comes back near 30.2718, 120.1598, about 0.0023 lower
        // and 0.0047 further east, checked to 1e-3.
        assertEquals(30.2718, here.getLatitude(), 1e-3);
        assertEquals(120.1598, here.getLongitude(), 1e-3);

        click(route, R.id.map_search);
        Activity search = next(route);
        assertEquals(AMapSearchActivity.class, search.getClass());
        type(search, R.id.edit_search, "西湖文化广场");
        // Input tips need AMap's web service, so typing ends in the 1804 error toast rather than a
        // list.
        until("the input tips' error", () -> "错误：1804".equals(toast()));

        // A tip as AMap gives it (none comes back here), tapped: the result screen plans the drive route.
        Activity result = AppStart.open(new Intent(search, AMapSearchResultActivity.class).putExtra("location", tip()).putExtra("searchKey", "西湖文化广场"));
        until("the drive route's error", () -> "1804".equals(toast()));

        // The send panel shows once a route is drawn; no route comes back here, so it is tapped as it stands.
        click(result, R.id.poi_send_Ll);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定把该地点发送到车上吗？", confirm.getContentView().getText().toString());
        click(confirm.getActionButton(DialogAction.POSITIVE));
        // Confirming sends the destination to the backend and closes the result screen, which then
        // opens the send screen.
        until("the send", result::isFinishing);
        Activity sent = next(result);
        assertEquals(AMapSearchResultSendActivity.class, sent.getClass());
        assertEquals("西湖文化广场", text(sent, R.id.toolbar_title_tv));
        Map<String, Object> destination = MapPaths.destination(user);
        assertEquals("西湖文化广场", destination.get("address"));
        // The destination carries the Tip's own coordinates exactly, to 1e-9, not a converted
        // point.
        assertEquals(30.2774, (Double) destination.get("latitude"), 1e-9);
        assertEquals(120.1636, (Double) destination.get("longitude"), 1e-9);
        click(sent, R.id.send_success);
        assertTrue(sent.isFinishing());
    }

    static Tip tip() {
        Tip tip = new Tip();
        tip.setName("西湖文化广场");
        tip.setAddress("杭州市下城区中山北路");
        // setPostion is spelled as in AMap's Tip API.
        tip.setPostion(new LatLonPoint(30.2774, 120.1636));
        return tip;
    }

    /** planRoute runs on the first fix; asked before one, it says so (no tap reaches it sooner). */
    @Test
    public void j20NoFixYet() throws Exception {
        Activity result = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), AMapSearchResultActivity.class).putExtra("location", tip()));
        ((AMapSearchResultActivity) result).planRoute(0);
        assertEquals("定位中，稍后再试...", toast());
    }

    static String day(int daysAgo) {
        // The date n days before today, as the ISO string handed to MapPaths.track.
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    @Test
    @Config(qualifiers = "w364dp-h640dp")
    public void j22DailyTrackDrawsTheDayPickedAndSkipsDaysWithoutKm() throws Exception {
        // Coordinates go in as longitude, latitude pairs: 120.150, 30.270 is drawn as
        // LatLng(30.270, 120.150). Today has three points, yesterday four, day 3 two, and day 2
        // none.
        MapPaths.track(user, day(0), 120.150, 30.270, 120.160, 30.275, 120.170, 30.280);
        MapPaths.track(user, day(1), 120.100, 30.200, 120.110, 30.210, 120.120, 30.220, 120.130, 30.230);
        MapPaths.track(user, day(3), 120.200, 30.300, 120.210, 30.310);
        AMapTrackActivity track = (AMapTrackActivity) fromMyCar(backend, R.id.Ly_track);
        RecyclerView days = (RecyclerView) track.findViewById(R.id.chart_recycler);
        until("the days", () -> days.getAdapter().getItemCount() == 13);
        fix(track, 30.2741, 120.1551);
        // The map's GL surface never loads here: AMap's load callback is given as the phone's map would give it.
        track.onMapLoaded();
        assertEquals(new LatLng(30.270, 120.150), ((Polyline) field(track, "polyline")).getPoints().get(0));
        assertEquals(3, ((Polyline) field(track, "polyline")).getPoints().size());

        // One day back: yesterday, 4 points.
        days.smoothScrollBy(-52, 0);
        until("yesterday's track", () -> ((Polyline) field(track, "polyline")).getPoints().size() == 4);
        List<LatLng> points = ((Polyline) field(track, "polyline")).getPoints();
        near(new LatLng(30.200, 120.100), points.get(0));
        // Two days back: no km that day, so no request and yesterday's track stays.
        int requests = backend.log().size();
        days.smoothScrollBy(-52, 0);
        // Waits until the scroll stops, since that is when a request for the picked day would go
        // out.
        Server.until("the list to settle", () -> days.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(requests, backend.log().size());
        assertEquals(4, ((Polyline) field(track, "polyline")).getPoints().size());

        // The path animation's end pops the start and end markers.
        track.onEnd();
        // The markers are placed after onEnd, so the wait polls for the end marker.
        until("the markers", () -> field(track, "endMarker") != null);
        near(points.get(0), ((com.amap.api.maps.model.Marker) field(track, "startMarker")).getPosition());
        near(points.get(3), ((com.amap.api.maps.model.Marker) field(track, "endMarker")).getPosition());

        // Three days back: two points draw no line, and the loading dialog, that can't be cancelled, goes.
        days.smoothScrollBy(-52, 0);
        // dailyTrack holds the raw doubles, two values per point, so day 3's two points give
        // length 4.
        until("day three's two points", () -> ((double[]) field(track, "dailyTrack")).length == 4);
        // The loading dialog can't be cancelled by the user, so each one must have been dismissed
        // by the screen itself.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void j23CarPositionAndDistance() throws Exception {
        // The car's position is on the backend before the screen opens and asks for it.
        MapPaths.position(user, 30.2900, 120.1700);
        // AMap's location SDK keeps its last GPS fix in a static (com.loc.g.j), which an earlier test of this JVM left:
        // cleared, so this test's fix comes after the car's position, as the geocoding's error path needs.
        Field last = Class.forName("com.loc.g").getDeclaredField("j");
        last.setAccessible(true);
        last.set(null, null);
        Activity location = fromMyCar(backend, R.id.Ly_location);
        assertEquals(AMapLocationActivity.class, location.getClass());
        // The address comes from AMap's reverse geocoding: its error code here, so the distance shows when the fix comes after the car's position.
        until("the car's position", () -> field(location, "carLatLng") != null);
        until("the geocoding's error", () -> "1804".equals(toast()));
        LatLonPoint here = fix(location, 30.2741, 120.1551);
        TextView distance = (TextView) location.findViewById(R.id.location_distance_Txt);
        until("the distance", () -> distance.getText().length() > 0);
        LatLng car = new LatLng(30.2900, 120.1700);
        // The expected text is built from the same distance call between the car and the converted
        // phone point, shown in km to two decimals.
        float metres = AMapUtils.calculateLineDistance(car, new LatLng(here.getLatitude(), here.getLongitude()));
        assertEquals(String.format("距离车辆%.2f公里", metres / 1000), distance.getText().toString());
    }

    @Test
    public void j23NoPositionFromTheCarShowsNothing() throws Exception {
        Activity location = open(AMapLocationActivity.class);
        fix(location, 30.2741, 120.1551);
        // Waits for the position request to reach the backend, then one more poll lets the app
        // handle its answer.
        until("the answer", () -> backend.log().stream().anyMatch(line -> line.contains("/remoteCarOp/getPosition")));
        Server.until("a moment", () -> true);
        // With no position from the car, the distance stays empty and no car point is kept.
        assertEquals("", text(location, R.id.location_distance_Txt));
        assertNull(field(location, "carLatLng"));
    }
}
