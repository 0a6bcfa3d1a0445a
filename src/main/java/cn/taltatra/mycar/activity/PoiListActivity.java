/*
 * Shows a list of gas stations handed in through the launching Intent, and lets each row either
 * open AMap navigation to that station or send its coordinates back over EventBus. start packs a
 * title and the station list into the Intent as extras. initData unpacks them and backs the
 * RecyclerView with a MapPoiAdapter. initListener then attaches child-click handling to that
 * adapter, so it needs initData to have built the adapter first.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.MapPoiAdapter;
import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.event.LatLngEvent;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 高德地图的油站列表
 */
public class PoiListActivity extends BaseActivity {

    /**
     * The cast to Serializable is needed because Intent.putExtra has no List overload. It throws
     * ClassCastException if the given List implementation does not implement Serializable.
     */
    public static void start(Context context, String title, List<GasStationListBean.DataBean> list) {
        Intent intent = new Intent(context, PoiListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * Filled by PoiListActivity_ViewBinding from R.id.recycle_poi.
     */
    @BindView(R.id.recycle_poi)
    RecyclerView mRecycle;

    /**
     * Created in initData and read by the click handler in initListener, so initListener must not
     * run before initData.
     */
    private MapPoiAdapter poiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_map_poi_list);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(getIntent().getStringExtra("title"));
        // Unchecked cast back to the list that start stored. It is null if the activity was
        // started without the "data" extra.
        List<GasStationListBean.DataBean> data = (List<GasStationListBean.DataBean>) getIntent().getSerializableExtra("data");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(linearLayoutManager);
        poiAdapter = new MapPoiAdapter(R.layout.item_poi_list, data);
        mRecycle.setAdapter(poiAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        poiAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The clicked position indexes the adapter's own data list, so the row's station
                // is the one originally passed to start at that index.
                GasStationListBean.DataBean dataBean = (GasStationListBean.DataBean) adapter.getData()
                        .get(position);
                // Only the gps_tv and check_tv children react; clicks on any other child id fall
                // through the switch and do nothing.
                switch (view.getId()) {
                    case R.id.gps_tv:
                        openNavi(dataBean);

                        break;
                    case R.id.check_tv:
                        // Each coordinate is rewritten with six decimals, so a latitude string
                        // "31.23" is posted as "31.230000". Double.valueOf throws
                        // NumberFormatException for text that is not a number.
                        EventBus.getDefault().post(new LatLngEvent(String.format("%.6f", Double.valueOf(dataBean.getLatitude())),
                                String.format("%.6f", Double.valueOf(dataBean.getLongitude()))));
                        // The list closes right after posting, which returns the user to the
                        // screen that receives the LatLngEvent.
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Builds the navigation target from the station's latitude and longitude strings.
     * Double.parseDouble throws NumberFormatException if either string is not numeric.
     */
    private void openNavi(GasStationListBean.DataBean dataBean) {
        NaviPara naviPara = new NaviPara();
        naviPara.setTargetPoint(new LatLng(Double.parseDouble(dataBean.getLatitude()), Double
                .parseDouble
                        (dataBean.getLongitude())));
        naviPara.setNaviStyle(4);
        try {
            // The application context is passed rather than this activity. If AMap cannot open
            // navigation and throws AMapException, the catch calls AMapUtils.getLatestAMapApp
            // instead.
            AMapUtils.openAMapNavi(naviPara, MyCarApplication.getInstance());
        } catch (AMapException e) {
            AMapUtils.getLatestAMapApp(MyCarApplication.getInstance());
        }
    }
}
