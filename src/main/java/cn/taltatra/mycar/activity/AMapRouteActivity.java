/*
 * Shows the user's position on a styled map with the built-in location button hidden. Tapping the
 * search box opens the search screen and passes the current city along. The base activity calls
 * the hooks in turn: initData, then onMapPrepared once aMap exists, then onLocationReady. That
 * last hook reads currentPoint, so the base class must fill it before the call.
 */
package cn.taltatra.mycar.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.R;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class AMapRouteActivity extends AMapBaseActivity {

    @BindView(R.id.map_search)
    TextView mapSearch;

    @Override
    protected void initData() {
        super.initData();

        setToolbarTitleRes(R.string.tab_main_my_car_navigation2);

        // The search box is made visible only on this screen; the other map screens do not touch
        // it.
        mapSearch.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMapPrepared() {
        super.onMapPrepared();

        loadMapStyle(this);
        aMap.setMapCustomEnable(true);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override
    public void onLocationReady() {
        // An anchor of 0.5, 0.5 centres the icon on the coordinate, so the dot sits on the
        // position itself rather than above it.
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_location)))
                .position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()))).showInfoWindow();
        // The camera jumps to the same coordinate at zoom 16 without animation, so the marker ends
        // up in the middle of the view.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()), 16));
    }

    @OnClick(R.id.map_search)
    public void onViewClicked() {
        // city comes from the base activity. The search screen reads it back under the same "city"
        // key to limit its suggestions.
        startActivity(new Intent(this, AMapSearchActivity.class).putExtra("city", city));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
