/*
 * Drives the car-services grid, the nearby gas-station map and the two station lists under
 * Robolectric against the test backend, starting from a logged-in member whose stored UserInfo
 * says a device is bound. The map tests open AMapPoiActivity with a GPS fix and wait for the
 * station answer, then reach into the screen's private fields by reflection (the marker manager's
 * markers, each fragment's mRecycle), because the map has no drawable surface in the sandbox. The
 * grid test first checks what the member sees without package access, then grants it on the server
 * and posts the app's refresh event to see the grid reload. The list test gets from the map to the
 * two lists, one sorted by distance and one by price, and checks the order of each.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.taltatra.mycar.activity.AMapPoiActivity;
import cn.taltatra.mycar.activity.AMapSearchResultSendActivity;
import cn.taltatra.mycar.activity.FlowListActivity;
import cn.taltatra.mycar.activity.PackageOrderActivity;
import cn.taltatra.mycar.activity.PoiOilListActivity;
import cn.taltatra.mycar.activity.TabMainActivity;
import cn.taltatra.mycar.activity.WebViewActivity;
import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.fragment.OilDialogFragment;
import cn.taltatra.mycar.fragment.PoiListFragment;

import com.amap.api.maps.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Backend;
import server.MapPaths;

import static cn.taltatra.mycar.CarInfoTest.row;
import static cn.taltatra.mycar.CarInfoTest.waitFor;
import static cn.taltatra.mycar.MapTest.fix;
import static cn.taltatra.mycar.Server.click;
import static cn.taltatra.mycar.Server.field;
import static cn.taltatra.mycar.Server.next;
import static cn.taltatra.mycar.Server.open;
import static cn.taltatra.mycar.Server.text;
import static cn.taltatra.mycar.Server.toast;
import static cn.taltatra.mycar.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 the car-services grid, J30 nearby gas stations and POIs, J31 the station lists. */
@RunWith(RobolectricTestRunner.class)
public class PoiTest {

    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        // Only the stored UserInfo says a device is bound; the server holds no bound device for
        // this member.
        user = Server.loggedIn(true);
    }

    @After
    public void settle() throws Exception {
        Server.settle();
    }

    /** The intent the tap started. */
    static Intent tap(Activity from, View view) {
        // Returns null if the tap started nothing; the intent it returns is taken off the queue,
        // so each tap sees only its own intent.
        click(view);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void j29ServicesGridHidesPackagesWithoutAccessAndOpensEachService() throws Exception {
        Activity tabs = open(TabMainActivity.class);
        click(tabs, R.id.tab_car_service);
        RecyclerView grid = (RecyclerView) tabs.findViewById(R.id.service_Rv);
        // waitFor holds until the grid has loaded from the server; the later row calls rely on
        // that.
        Intent gas = tap(tabs, waitFor(grid, "加油"));
        assertEquals(AMapPoiActivity.class.getName(), gas.getComponent().getClassName());
        assertEquals("加油", gas.getStringExtra("title"));
        assertTrue(gas.getBooleanExtra("isGasStation", false));
        // The default is true, so a missing extra fails this check rather than passing it.
        assertFalse(tap(tabs, row(grid, "洗车")).getBooleanExtra("isGasStation", true));
        Intent web = tap(tabs, row(grid, "违章查询"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is the backend's violation page followed by the member's token and sid,
        // in that order.
        assertEquals(Server.backend().url("/h5/service/violation?id=5") + "&token=" + MyCarApplication.getInstance().getUserInfo().getToken()
                + "&sid=" + user.sid, web.getStringExtra("url"));
        assertNull(row(grid, "流量充值"));
        assertNull(row(grid, "流量查询"));
        // Waits for every loaded icon, so that image loads finish inside this test rather than
        // after it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.service_icon_Iv);
            until("the icon", () -> icon == null || icon.getDrawable() != null);
        }

        // The server grants package purchases; the grid reloads on the app's refresh event.
        user.props.put("packageAccess", true);
        EventBus.getDefault().post(new NoOpRecord());
        // waitFor is needed because the grid reloads asynchronously after the event.
        assertEquals(PackageOrderActivity.class.getName(), tap(tabs, waitFor(grid, "流量充值")).getComponent().getClassName());
        assertEquals(FlowListActivity.class.getName(), tap(tabs, row(grid, "流量查询")).getComponent().getClassName());
    }

    static AMapPoiActivity gasMap() throws Exception {
        AMapPoiActivity map = (AMapPoiActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), AMapPoiActivity.class)
                .putExtra("title", "加油").putExtra("isGasStation", true));
        // MapTest.fix delivers the GPS position to this screen; the station request follows from
        // it.
        fix(map, 30.2741, 120.1551);
        // markerManager stays null until the station list has arrived, which makes it the signal
        // that the markers exist.
        until("the stations", () -> field(map, "markerManager") != null);
        return map;
    }

    @SuppressWarnings("unchecked")
    static List<Marker> markers(AMapPoiActivity map) {
        return (List<Marker>) field(field(map, "markerManager"), "markers");
    }

    static GasStationListBean.DataBean station(Marker marker) {
        // Each marker carries its station bean as its object, which is how the tests read
        // distances and prices.
        return (GasStationListBean.DataBean) marker.getObject();
    }

    @Test
    public void j30NearestStationsAsMarkersDetailNavigationAndSendToCar() throws Exception {
        AMapPoiActivity map = gasMap();
        // The 10 nearest of the server's stations within 30 km, nearest first.
        List<Marker> markers = markers(map);
        assertEquals(10, markers.size());
        assertEquals("中石化武林加油站", markers.get(0).getTitle());
        for (int i = 1; i < markers.size(); i++) {
            // Distances are parsed as integers, so every station's distance string must be a whole
            // number; equal neighbours pass.
            assertTrue(Integer.parseInt(station(markers.get(i - 1)).getDistance()) <= Integer.parseInt(station(markers.get(i)).getDistance()));
            assertEquals(station(markers.get(i)).getName(), markers.get(i).getTitle());
        }

        // A tap on the marker, as AMap hands it to the screen (the map has no GL surface here).
        map.onMarkerClick(markers.get(0));
        assertEquals("中石化武林加油站", text(map, R.id.oil_poi_name));
        assertEquals("杭州市下城区环城北路1号", text(map, R.id.oil_poi_address));
        // formatDistance is used on both sides, so this check does not depend on how distances are
        // written.
        assertEquals("距离" + cn.taltatra.mycar.util.DeviceUtils.formatDistance(station(markers.get(0)).getDistance()), text(map, R.id.oil_poi_distance));
        ViewGroup prices = (ViewGroup) map.findViewById(R.id.oil_flexbox_layout);
        assertEquals(3, prices.getChildCount());
        assertEquals("¥7.35", text(prices.getChildAt(0), R.id.oil_price));

        // Neither AMap nor Baidu Map is installed: AMap's download page.
        click(map, R.id.bt_map_gps);
        // The download is started from the application context, so it is read from the
        // application's shadow and not the map's.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());

        click(map, R.id.bt_map_gps_send);
        // Polls until the server has recorded what was sent to the car; the latitude there is the
        // station's, 30.2760, not the 30.2741 fix.
        until("the send", () -> MapPaths.destination(user) != null);
        Map<String, Object> destination = MapPaths.destination(user);
        assertEquals("中石化武林加油站", destination.get("address"));
        assertEquals(30.2760, (Double) destination.get("latitude"), 1e-9);
        Activity sent = AppStart.open(MemberTest.started(map));
        assertEquals(AMapSearchResultSendActivity.class, sent.getClass());
        assertEquals("加油", text(sent, R.id.toolbar_title_tv));
    }

    @Test
    public void j30KeywordModeEndsInPoiSearchError() throws Exception {
        // Without the isGasStation extra the screen runs a keyword POI search, which fails in the
        // sandbox; the test expects that code as the toast.
        AMapPoiActivity map = (AMapPoiActivity) AppStart.open(new Intent(RuntimeEnvironment.getApplication(), AMapPoiActivity.class)
                .putExtra("title", "洗车"));
        fix(map, 30.2741, 120.1551);
        until("the POI search's error", () -> "1804".equals(toast()));
    }

    static List<GasStationListBean.DataBean> rows(Fragment list) {
        // The adapter is used raw; getData gives the list the adapter displays, which the ordering
        // checks walk.
        return ((BaseQuickAdapter) ((RecyclerView) field(list, "mRecycle")).getAdapter()).getData();
    }

    @Test
    public void j31ListsByDistanceAndPricePricesDialogAndLookOnMap() throws Exception {
        AMapPoiActivity map = gasMap();
        click(map, R.id.toolbar_right_icon);
        Activity lists = next(map);
        assertEquals(PoiOilListActivity.class, lists.getClass());
        List<Fragment> tabs = new ArrayList<>();
        // The fragment manager may also hold other fragments, so only PoiListFragment instances
        // are kept, in the order listed: index 0 is taken as the distance list and index 1 as the
        // price list.
        for (Fragment fragment : ((PoiOilListActivity) lists).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PoiListFragment) {
                tabs.add(fragment);
            }
        }
        List<GasStationListBean.DataBean> byDistance = rows(tabs.get(0));
        List<GasStationListBean.DataBean> byPrice = rows(tabs.get(1));
        assertEquals(10, byDistance.size());
        assertEquals("中石化武林加油站", byDistance.get(0).getName());
        assertEquals(10, byPrice.size());
        for (int i = 1; i < 10; i++) {
            assertTrue(Integer.parseInt(byDistance.get(i - 1).getDistance()) <= Integer.parseInt(byDistance.get(i).getDistance()));
            // Price order is decided by each station's first price entry, parsed as a double;
            // equal prices pass.
            assertTrue(Double.parseDouble(byPrice.get(i - 1).getPrices().get(0).getTempPrice())
                    <= Double.parseDouble(byPrice.get(i).getPrices().get(0).getTempPrice()));
        }
        assertEquals("中海油德胜路加油站", byPrice.get(0).getName());

        RecyclerView list = (RecyclerView) field(tabs.get(0), "mRecycle");
        // The result is unused; the view-holder lookup below returns null unless position 0 has
        // been laid out.
        row(list, "1.中石化武林加油站");
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.oil_ll));
        // The price dialog is found by its tag, and its list must hold one row for each of the
        // station's three prices.
        OilDialogFragment dialog = (OilDialogFragment) ((PoiOilListActivity) lists).getSupportFragmentManager().findFragmentByTag("OilDialogFragment");
        assertEquals(3, ((RecyclerView) field(dialog, "mRecycle")).getAdapter().getItemCount());
        dialog.dismiss();

        // The second row's check button leaves the lists for the map, so the list screen is
        // finishing.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_tv));
        assertTrue(lists.isFinishing());
    }
}
