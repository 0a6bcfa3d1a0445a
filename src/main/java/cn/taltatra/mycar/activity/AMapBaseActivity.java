/*
 * Abstract base for map screens. onCreate inflates the map layout, configures the map, calls the
 * onMapPrepared hook and then applies the location-dot style. When the map asks for location, a
 * high-accuracy client produces one fix, and its city, address and position are stored before the
 * subclass's onLocationReady runs. It can also copy a bundled map style file into app storage and
 * apply it, and it shows or hides a loading dialog.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AMapBaseActivity extends BaseActivity implements AMapLocationListener, LocationSource {
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    protected DialogHelper loadingDialog;
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    protected AMap aMap;
    /**
     * Null until the first successful fix; subclasses can rely on it, city and address from
     * onLocationReady onward.
     */
    protected LatLonPoint currentPoint;
    protected final static int strokeColor = Color.argb(90, 3, 145, 255);
    protected final static int fillColor = Color.argb(20, 0, 0, 180);
    protected String city;
    protected String address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_map);
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        setupMap();
        onMapPrepared();
        setupLocationStyle();
    }

    protected void setupMap() {
        aMap.setLocationSource(this);// 设置定位监听
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        //设置成标准模式
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        //显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Zoom buttons stay hidden for every subclass that keeps this setup.
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Hook for subclasses, run once the map exists and is configured but before any location fix.
     */
    protected void onMapPrepared() {

    }

    /**
     * 设置自定义定位蓝点
     */
    protected void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));//设置连续定位模式下的定位标志,如果不设置将会使用默认的定位图标
        myLocationStyle.strokeColor(strokeColor);//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.strokeWidth(6);// 设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.radiusFillColor(fillColor);//设置定位蓝点精度圆圈的填充颜色的方法。
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }


    @Override
    protected void onDestroy() {
        // The map view is destroyed before the base class, and any client that deactivate has not
        // already cleared is released last.
        mMapView.onDestroy();
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    /**
     * Copies the asset style_json.json into the app's files directory, deleting any earlier copy
     * first, and points the map at that file. IO errors are printed, the streams are closed in
     * finally, and the style path is set regardless.
     */
    protected void loadMapStyle(Context context) {
        FileOutputStream fout = null;
        InputStream in = null;
        String path = null;
        try {
            in = context.getAssets().open("style_json.json");

            byte[] buffer = new byte[in.available()];
            in.read(buffer);

            path = context.getFilesDir().getAbsolutePath();

            File file = new File(path + "/style_json.json");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fout = new FileOutputStream(file);
            fout.write(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (fout != null) fout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        aMap.setCustomMapStylePath(path + "/style_json.json");
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A success is forwarded to the map before deactivate nulls locationListener, giving one
        // fix per activation, and the stored fields are filled before onLocationReady so the
        // subclass sees them. Error 4 shows a network message and any other code a generic failure
        // toast.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);
                deactivate();
                city = aMapLocation.getCity();
                address = aMapLocation.getAddress();
                currentPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                onLocationReady();

            } else if (aMapLocation.getErrorCode() == 4) {
                ToastUtil.showNetworkError(this);
            } else {
                String errText = "定位失败,未知错误";
                ToastUtil.showToast(this, errText);
            }
        }
    }

    /**
     * Called once per successful fix, after currentPoint, city and address are set.
     */
    public abstract void onLocationReady();

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);

            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; hideLoading dismisses
     * loadingDialog directly, so it needs this to have run first.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(this);
        }
        loadingDialog.createIndeterminate(message)
                .cancelable(true)
                .show();
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
