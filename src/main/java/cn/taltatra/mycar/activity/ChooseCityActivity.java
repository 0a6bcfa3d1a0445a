/*
 * Shows a city picker whose adapter reads the same cities list this activity fills. Two fixed rows
 * go in first: a header and a location row at index 1. Events then arrive in two stages. Stage one
 * adds recent cities and asks for the local library. Stage two adds one header per group with its
 * cities under it, hides the loader and starts location. The location result then rewrites row 1,
 * and the side bar scrolls to a header. onDestroy stops location, cancels loading and unregisters
 * from the event bus.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.CityAdapter;
import cn.taltatra.mycar.event.CityIndexHolder;
import cn.taltatra.mycar.bean.ISideBarSelectCallBack;
import cn.taltatra.mycar.bean.SearchCity;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.util.CityListLoader;
import cn.taltatra.mycar.util.LocationHelper;
import cn.taltatra.mycar.util.PinnedHeaderDecoration;
import cn.taltatra.mycar.view.SideBar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseCityActivity extends BaseActivity implements ISideBarSelectCallBack, LocationHelper.CityCallback {
    @BindView(R.id.rv_city)
    RecyclerView mRvCity;
    @BindView(R.id.side_view)
    SideBar mSideView;
    /**
     * Loads recent and local cities; it reports back only through CityIndexHolder events on the
     * event bus.
     */
    private CityListLoader cityLocator;
    private LocationHelper locationHelper;
    private EventBus eventBus;
    /**
     * The adapter holds this same list, so rows appear after a notify call. Index 0 is the
     * location header, index 1 is the location row, and every later row is appended.
     */
    private LinkedList<SearchCity> cities = new LinkedList<>();
    /**
     * Scratch reference shared by initCities and findCityByName; each of them overwrites it.
     */
    private SearchCity tempCity = null;
    private CityAdapter adapter;
    private String cityName;
    private LinearLayoutManager layoutManager;
    private UserInfo userInfo;

    /**
     * Must run before any event appends rows, because onCityResult always edits index 1 and
     * assumes it is this placeholder with id -1.
     */
    private void initCities() {
        tempCity = new SearchCity();
        tempCity.setPing("定位城市");
        tempCity.setType(0);
        cities.add(tempCity);

        tempCity = new SearchCity();
        tempCity.setName("正在定位...");
        tempCity.setId(-1);
        tempCity.setType(1);
        cities.add(tempCity);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("选择城市");
        eventBus = EventBus.getDefault();
        // Registered here and unregistered in onDestroy; onMessageEvent only gets events while
        // registered.
        eventBus.register(this);
        layoutManager = new LinearLayoutManager(this);
        mRvCity.setLayoutManager(layoutManager);
        mRvCity.setItemAnimator(new DefaultItemAnimator());
        cityName = getIntent().getStringExtra("cityName");
        adapter = new CityAdapter(cities, this, cityName);
        mRvCity.setAdapter(adapter);
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Every row of view type 0, which means every header row made with setType(0), is treated
        // as a pinned header.
        decoration.registerCallback(0, new PinnedHeaderDecoration.PinnedChecker() {
            @Override
            public boolean isPinned(RecyclerView parent, int position) {
                return true;
            }
        });
        mRvCity.addItemDecoration(decoration);
    }

    @Override
    public void onCityResult(String name) {
        // Index 1 is the location row placed by initCities; it is edited in place, so no row is
        // added.
        SearchCity searchCity = cities.get(1);
        // Location only succeeds if a row with the same name is already in the list, so the
        // grouped cities must be loaded first. Otherwise the row gets id -1 and retry text.
        SearchCity city = findCityByName(name);
        if (city != null) {
            searchCity.setName(name);
            searchCity.setId(city.getId());
        } else {
            searchCity.setId(-1);
            searchCity.setName("点击重试");
        }
        if (cities != null && adapter.getItemCount() >= 1) {
            adapter.notifyItemChanged(1);
        }

    }

    /**
     * 根据名字找城市
     */
    public SearchCity findCityByName(String name) {
        // A null or empty name returns null without a scan, and that sends onCityResult to its
        // retry branch.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (cities != null && cities.size() > 0) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            int size = cities.size();
            int i;
            // Linear scan from index 0; the first row whose name equals the argument wins and is
            // also stored in tempCity.
            for (i = 0; i < size; i++) {
                if (name.equals(cities.get(i).getName())) {
                    tempCity = cities.get(i);
                    return tempCity;
                }
            }
        }
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = MyCarApplication.getInstance().getUserInfo();
        cityLocator = new CityListLoader(this, userInfo);
        // The loader stays on screen until the second event stage calls hideLoading.
        showLoading();
        initCities();
        // This starts the first event stage, which onMessageEvent handles with a city index of 0.
        cityLocator.loadRecentCities();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSideView.setOnStrSelectCallBack(this);
    }

    /**
     * The helper is made once and reused, so a retry calls startLocation again on the same
     * instance.
     */
    public void startLocation() {
        if (this.locationHelper == null) {
            this.locationHelper = new LocationHelper(this);
        }
        this.locationHelper.startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_choose_city);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is nulled after release, so nothing here runs twice for the same object.
        if (locationHelper != null) {
            locationHelper.stopLocation();
            locationHelper = null;

        }
        if (cityLocator != null) {
            cityLocator.cancelLoad();
            cityLocator = null;
        }
        if (eventBus != null) {
            eventBus.unregister(this);
            eventBus = null;
        }
    }

    /**
     * Runs on the main thread, so touching the list and the adapter here is done in step with the
     * RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CityIndexHolder holder) {
        if (holder != null) {
            if (holder.getCityIndex() == 0) {//按照城市索引加载数据
                List<SearchCity> localCities = holder.getCities();
                if (localCities != null && localCities.size() > 0) {
                    // Recent cities go after the two location rows and ahead of the grouped
                    // library that is added later.
                    cities.addAll(localCities);
                }
                // This asks for stage two, which comes back as an event with a non-zero city
                // index.
                cityLocator.loadLocalCities();
            } else {//加载总城市库数据
                hideLoading();
                Map<String, LinkedList<SearchCity>> map = holder.getCityGroups();
                if (map != null && map.size() > 0) {
                    Set<Map.Entry<String, LinkedList<SearchCity>>> set = map.entrySet();
                    Iterator<Map.Entry<String, LinkedList<SearchCity>>> iterator = set.iterator();
                    String ping;
                    LinkedList<SearchCity> tempCities = null;
                    while (iterator.hasNext()) {
                        Map.Entry<String, LinkedList<SearchCity>> entry = iterator.next();
                        ping = entry.getKey();
                        // Each map key becomes a type 0 header row, followed by copies of its
                        // cities as type 4 rows that keep only the id and the name.
                        SearchCity city = new SearchCity();
                        city.setPing(ping);
                        city.setType(0);
                        cities.add(city);
                        tempCities = entry.getValue();
                        int size = tempCities.size();
                        for (int i = 0; i < size; i++) {
                            SearchCity tempCity = tempCities.get(i);
                            SearchCity searchCity = new SearchCity(tempCity.getId(), tempCity.getName(), 4);
                            cities.add(searchCity);
                        }
                    }
                    // After the copy, the map handed over by the event is emptied.
                    iterator.remove();
                    set.clear();
                    map.clear();
                }
                // Location starts only after the full library is in the list, so findCityByName
                // can match the located name.
                startLocation();
            }
            // Both stages end with a full refresh because rows were appended at the end and
            // nothing was replaced.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectStr(int index, String selectStr) {
        // The "#" entry on the side bar maps to the location header's text, so it jumps to the top
        // section.
        String name = "#".equals(selectStr) ? "定位城市" : selectStr;
        // A value of -1 means no header row has that text; in that case nothing scrolls.
        int position = adapter.findPositionByPing(name);
        if (position > -1 && mRvCity != null) {
            mRvCity.scrollToPosition(position);
            LinearLayoutManager manager = (LinearLayoutManager) mRvCity.getLayoutManager();
            // Offset 0 places the header row flush with the top of the list, and a plain
            // scrollToPosition does not promise that.
            manager.scrollToPositionWithOffset(position, 0);
        }
    }
}
