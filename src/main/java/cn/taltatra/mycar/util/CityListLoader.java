/*
 * Builds the data for a city picker: recently used cities from the local LitePal table, hot cities
 * from a server request, and as a fallback cities grouped from a bundled SQLite database. Results
 * reach subscribers through EventBus as a CityIndexHolder, where index 0 carries the flat list of
 * sections and index 1 carries the grouped map. The chain starts at loadRecentCities, which always
 * continues into loadHotCities; that method switches to loadLocalCities when offline, when the
 * request fails, when the code is nonzero or when the data is empty. cityEvent and cityGroups are
 * static, so they are shared by every instance and replaced on each load.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CityBean;
import cn.taltatra.mycar.bean.CityRecentRecord;
import cn.taltatra.mycar.bean.SearchCity;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.AppConstants.ApiUrls;
import cn.taltatra.mycar.AppConstants.StoragePaths;
import cn.taltatra.mycar.event.CityIndexHolder;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class CityListLoader {
    private static final String cityDbDir = StoragePaths.databaseDir;
    private static CityIndexHolder cityEvent;
    private UserInfo userInfo;
    private CityLoadTask loadTask;
    private Context context;
    /**
     * Holds entries in display order: each section is a header item of type 0 followed by a
     * content item, type 2 for history records and type 3 for hot cities. It is never cleared, so
     * repeated loads on one instance append more sections.
     */
    private LinkedList<SearchCity> cityList = new LinkedList<>();
    private static Map<String, LinkedList<SearchCity>> cityGroups = new TreeMap<>();

    public CityListLoader(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    /**
     * 从本地查询最近使用过的城市
     */
    public void loadRecentCities() {
        // Descending id puts the most recently saved records first.
        List<CityRecentRecord> cities = DataSupport.order("id desc").find(CityRecentRecord.class);

        //将历史城市数据填充
        if (cities != null && cities.size() > 0) {
            SearchCity searchCity = new SearchCity();
            searchCity.setPing("历史城市");
            searchCity.setType(0);
            cityList.add(searchCity);
            searchCity = new SearchCity();
            searchCity.setRecordList(cities);
            searchCity.setType(2);
            cityList.add(searchCity);
        }

        // Hot cities are requested whether or not history exists, so a history section always
        // comes before the hot section in cityList.
        loadHotCities();
    }

    /**
     * 载入热门城市
     */
    public void loadHotCities() {
        int networkState = NetworkUtils.getNetworkState(context);
        // A negative state counts as offline: the user sees a toast and the local database is
        // loaded without contacting the server.
        if (networkState < 0) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.network_error_message);
            loadLocalCities();
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("sid", userInfo.getSid());
            params.put("token", userInfo.getToken());
            // Every failure branch in this callback, including a transport failure, ends in
            // loadLocalCities, so subscribers get the grouped list whenever hot cities cannot be
            // shown.
            HttpClient.postIfNetworkAvailable(ApiUrls.hotCityUrl, params, CityBean.class, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    CityBean bean = (CityBean) object;
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            CityBean.DataBean data = bean.getData();
                            if (data != null) {
                                List<CityBean.DataBean.HotCityBean> hotCities = data.getHotCity();
                                if (hotCities != null && hotCities.size() > 0) {
                                    SearchCity searchCity = new SearchCity();
                                    searchCity.setPing("热门城市");
                                    searchCity.setType(0);
                                    cityList.add(searchCity);
                                    searchCity = new SearchCity();
                                    searchCity.setType(3);
                                    searchCity.setHotCity(hotCities);
                                    cityList.add(searchCity);
                                    cityEvent = new CityIndexHolder();
                                    cityEvent.setCities(cityList);
                                    cityEvent.setCityIndex(0);
                                    // Only this branch posts the flat list, and the event refers
                                    // to cityList itself, not a copy.
                                    EventBus.getDefault().post(cityEvent);
                                } else { //热门城市数据为空
                                    loadLocalCities();
                                }
                            } else { //热门城市数据为空
                                loadLocalCities();
                            }
                        } else {
                            ToastUtil.showToast(context, bean.getErrorinfo());
                            loadLocalCities();
                        }
                    } else {
                        loadLocalCities();
                    }
                }

                @Override
                public void onFailure(okhttp3.Request request, Exception exception) {
                    loadLocalCities();
                }
            }, context.getClass().getSimpleName());
        }
    }

    /**
     * 加载城市
     */
    public void loadLocalCities() {
        // An existing task is reused; cancelLoad sets the field back to null, so the next call
        // after it creates a fresh task.
        if (loadTask == null) {
            loadTask = new CityLoadTask();
        }
        loadTask.execute("city.db");
    }

    public void cancelLoad() {
        if (loadTask != null) {
            // With cancel(true) the worker thread may be interrupted, and AsyncTask then skips
            // onPostExecute, so no grouped event is posted.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Being a static nested class, the task holds no reference to the loader and writes the static
     * cityEvent and cityGroups directly.
     */
    public static class CityLoadTask extends AsyncTask<String, Void, Map<String, LinkedList<SearchCity>>> {

        @Override
        protected Map<String, LinkedList<SearchCity>> doInBackground(String... args) {
            return loadCitiesInBackground(args);
        }

        /**
         * 在后台加载数据
         *
         * @param args 第一个为数据库文件名
         */
        protected Map<String, LinkedList<SearchCity>> loadCitiesInBackground(String... args) {
            String dbName = args[0];
            Map<String, LinkedList<SearchCity>> result = null;
            try {
                // The asset is copied into the database directory first so that the file opened
                // next exists; an IOException in these steps leaves the result null.
                CityDbUtil.copyAssetIfAbsent(MyCarApplication.getInstance(), dbName);
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(cityDbDir + dbName, null);

                SearchCity[] cities = CityDbUtil.queryCities(database, "city");
                if (cities != null && cities.length > 0) {
                    // A new TreeMap replaces the shared map, so groups come out sorted by their
                    // ping key in natural string order.
                    cityGroups = new TreeMap<>();
                    for (int i = 0, size = cities.length; i < size; i++) {
                        String ping = cities[i].getPing();
                        if (ping != null && ping.length() > 0) {
                            LinkedList<SearchCity> cityList = cityGroups.get(ping);
                            if (cityList == null) {
                                cityList = new LinkedList<>();
                            }
                            // Cities named "其他" are left out, but their ping key is still put, so
                            // a group can hold an empty list; if "其他" is the only city with ping
                            // "Q", the map gets "Q" mapped to an empty list.
                            if (!cities[i].getName().equals("其他")) {
                                cityList.add(cities[i]);
                            }
                            cityGroups.put(ping, cityList);
                        }
                    }
                    // If every ping was null or empty the map stays empty and the method returns
                    // null.
                    if (cityGroups != null && cityGroups.size() > 0) {
                        return cityGroups;
                    }
                }
            } catch (IOException ignored) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, LinkedList<SearchCity>> cities) {
            onCitiesLoaded(cities);
        }

        protected void onCitiesLoaded(Map<String, LinkedList<SearchCity>> cities) {
            // The event with index 1 is posted even when cities is null, so subscribers must
            // handle a null group map.
            super.onPostExecute(cities);
            cityEvent = new CityIndexHolder();
            cityEvent.setCityIndex(1);
            cityEvent.setCityGroups(cities);
            EventBus.getDefault().post(cityEvent);
        }
    }

}
