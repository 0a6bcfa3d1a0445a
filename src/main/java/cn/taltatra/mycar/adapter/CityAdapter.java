/*
 * Backs the city picker in ChooseCityActivity, choosing a row kind from each SearchCity type. Type
 * 0 is a letter header, 1 is a located-city row, 2 holds recent-city chips, 3 holds hot-city chips
 * and 4 is a plain city row. A tap on a city goes through CityClickListener to selectCity.
 * selectCity stores the name in per-user preferences, updates the LitePal table of recent cities,
 * and finishes the activity with the name as its result. Any name equal to currentCity is drawn
 * selected in color TC3; other names use TC2. The context must be a ChooseCityActivity, because
 * click handling casts it.
 */
package cn.taltatra.mycar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.ChooseCityActivity;
import cn.taltatra.mycar.bean.CityBean;
import cn.taltatra.mycar.bean.CityRecentRecord;
import cn.taltatra.mycar.bean.SearchCity;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.util.PreferenceUtil;

import com.google.android.flexbox.FlexboxLayout;

import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchCity> cities;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Name compared against every shown city to decide which one is highlighted.
     */
    private String currentCity;
    /**
     * This flag and hotCityLoaded stop rebinding from appending the same chips again; once set
     * they are never cleared.
     */
    private boolean recordsLoaded;
    private boolean hotCityLoaded;

    public CityAdapter(LinkedList<SearchCity> cities, Context context,String currentCity) {
        this.cities = cities;
        this.context = context;
        inflater = LayoutInflater.from(MyCarApplication.getInstance());
        this.currentCity = currentCity;
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 28dp
     * at density 2.0 gives 56 pixels.
     */
    private int dpToPx(float dp) {
        Resources r = MyCarApplication.getInstance().getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    private void selectCity(int cityId,String cityName){
        //写入首选项，另存为新的表
        UserInfo userInfo = MyCarApplication.getInstance().getUserInfo();
        // The key joins the user's sid with the tab_mycar_city string, so each user keeps a
        // separate chosen city.
        PreferenceUtil.putUserString(context, userInfo.getSid() + context.getString(R.string.tab_mycar_city), cityName);
        //一个城市只存在一个记录
        DataSupport.deleteAll(CityRecentRecord.class, "cityId = ?", cityId+"");
        //最多存放6条记录
        if (DataSupport.count(CityRecentRecord.class) >= 6) {
            CityRecentRecord first = DataSupport.findFirst(CityRecentRecord.class);
            first.delete();
        }
        //城市不重复，存入数据
        CityRecentRecord cityRecentRecord = new CityRecentRecord();
        cityRecentRecord.setCityId(cityId);
        cityRecentRecord.setName(cityName);
        cityRecentRecord.save();
        //结果返回
        Intent data = new Intent();
        // The caller reads the chosen city from the "cityName" extra after RESULT_OK.
        data.putExtra("cityName", cityName);
        ((ChooseCityActivity) context).setResult(Activity.RESULT_OK, data);
        ((ChooseCityActivity) context).finish();
    }

    /**
     * Adds one chip per recent record. A null or empty list leaves recordsLoaded false, so a later
     * bind tries again. Record names must be non-null for the equals check.
     */
    private void addRecentRecords(List<CityRecentRecord> recent, final FlexboxLayout layout) {
        if (recent != null) {
            int length = recent.size();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    View convertView = inflater.inflate(R.layout.item_loca_history_hot_text_city, null);
                    TextView  cityName = (TextView) convertView.findViewById(R.id.city_name);
                    final CityRecentRecord record = recent.get(i);
                    String name = record.getName();
                    if(name.equals(currentCity)){
                        cityName.setSelected(true);
                        cityName.setTextColor(ContextCompat.getColor(context,R.color.TC3));
                    }else{
                        cityName.setSelected(false);
                        cityName.setTextColor(ContextCompat.getColor(context,R.color.TC2));
                    }
                    cityName.setText(name);
                    layout.addView(convertView);
                    // Passes type 0, so a recent chip always goes straight to selectCity and never
                    // starts location.
                    cityName.setOnClickListener(new CityClickListener(record.getCityId(),record.getName(),0,cityName));
                }
                recordsLoaded = true;
            }
        }
    }
    /**
     * Works the same as addRecentRecords for hot cities, using each bean's id and name and setting
     * hotCityLoaded only when at least one chip was added.
     */
    private void addHotCities(List<CityBean.DataBean.HotCityBean> hotCities, final FlexboxLayout layout) {
        if (hotCities != null) {
            int length = hotCities.size();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    View convertView = inflater.inflate(R.layout.item_loca_history_hot_text_city, null);
                    TextView cityNameText = (TextView) convertView.findViewById(R.id.city_name);
                    final CityBean.DataBean.HotCityBean bean = hotCities.get(i);
                    String name = bean.getName();
                    cityNameText.setText(name);
                    if(name.equals(currentCity)){
                        cityNameText.setSelected(true);
                        cityNameText.setTextColor(ContextCompat.getColor(context,R.color.TC3));
                    }else{
                        cityNameText.setSelected(false);
                        cityNameText.setTextColor(ContextCompat.getColor(context,R.color.TC2));
                    }
                    layout.addView(convertView);
                    cityNameText.setOnClickListener(new CityClickListener(bean.getId(), bean.getName(), 0, cityNameText));
                }
                hotCityLoaded = true;
            }
        }
    }

    /**
     * Returns the first header row (type 0) whose letter equals ping, or -1 when no header
     * matches.
     */
    public int findPositionByPing(String ping){
        for(int i=0;i<getItemCount();i++){
            if(getItemViewType(i)==0){
                if(cities.get(i).getPing().equals(ping))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return cities==null?0:cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cities.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchCity city = cities.get(position);
        if (holder instanceof CityAdapter.HeaderViewHolder) {
            //ping头
            CityAdapter.HeaderViewHolder hodler = (CityAdapter.HeaderViewHolder) holder;
            hodler.titleView.setText(city.getPing());
            // Only the header at position 0 is forced to 28dp tall.
            if(position == 0){
                ViewGroup.LayoutParams layoutParams = hodler.itemView.getLayoutParams();
                layoutParams.height = dpToPx(28);
                hodler.itemView.setLayoutParams(layoutParams);
            }
            //分割线
            hodler.dividerView.setVisibility("A".equals(city.getPing())?View.VISIBLE:View.GONE);
        } else if(holder instanceof  CityAdapter.FlexboxViewHolder) {
            CityAdapter.FlexboxViewHolder hodler = (CityAdapter.FlexboxViewHolder) holder;
            if(hodler.viewType == 2 && !recordsLoaded){
                FlexboxLayout layout = hodler.flexboxLayout;
                addRecentRecords(city.getRecordList(), layout);
            }else if(hodler.viewType == 3 && !hotCityLoaded){
                FlexboxLayout layout = hodler.flexboxLayout;
                addHotCities(city.getHotCity(), layout);
            }
        } else if (holder instanceof  CityAdapter.CityViewHolder) {
            //定位item
            CityAdapter.CityViewHolder hodler = (CityAdapter.CityViewHolder) holder;
            hodler.cityNameView.setText(city.getName());
            // Plain city rows take taps on the whole item. Other rows handled here take taps on
            // the name view, after a 15dp left margin and the current-city highlight are applied.
            if(hodler.viewType == 4){
                hodler.itemView.setOnClickListener(new CityClickListener(city.getId(), city.getName(), position,hodler.cityNameView));
            }else {
                // The cast requires the city_name view in this layout to sit inside a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hodler.cityNameView.getLayoutParams();
                layoutParams.leftMargin = dpToPx(15);
                if(city.getName().equals(currentCity)){
                    hodler.cityNameView.setSelected(true);
                    hodler.cityNameView.setTextColor(ContextCompat.getColor(context,R.color.TC3));
                }else{
                    hodler.cityNameView.setSelected(false);
                    hodler.cityNameView.setTextColor(ContextCompat.getColor(context,R.color.TC2));
                }
                hodler.cityNameView.setLayoutParams(layoutParams);
                hodler.cityNameView.setOnClickListener(new CityClickListener(city.getId(), city.getName(), position,hodler.cityNameView));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 to 4 produce a holder; any other type leaves it null, so items must carry
        // only these types.
        RecyclerView.ViewHolder holder = null;
        View convertView;
        switch (viewType) {
            case 0:
                convertView = inflater.inflate(R.layout.item_pinned_header, parent, false);
                holder = new CityAdapter.HeaderViewHolder(convertView);
                break;
            case 1:
                convertView = inflater.inflate(R.layout.item_loca_history_hot_text_city, parent, false);
                holder = new CityViewHolder(convertView,1);
                break;
            case 4:
                convertView = inflater.inflate(R.layout.item_normal_city, parent, false);
                holder = new CityViewHolder(convertView,4);
                break;
            case 2:
            case 3:
                convertView = inflater.inflate(R.layout.item_history_hot_city, parent, false);
                holder = new FlexboxViewHolder(convertView,viewType);
        }
        return holder;
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private View dividerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.car_tip);
            dividerView = itemView.findViewById(R.id.vi_devider);
        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView cityNameView;
        private int viewType;

        public CityViewHolder(View itemView,int viewType) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.city_name);
            this.viewType = viewType;
        }
    }

    class FlexboxViewHolder extends  RecyclerView.ViewHolder{
        private FlexboxLayout flexboxLayout;
        private int viewType;
        public FlexboxViewHolder(View itemView,int viewType) {
            super(itemView);
            this.viewType = viewType;
            flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.flexbox_layout);
        }
    }

    /**
     * Shared click handler for every tappable city name; it either starts location or commits the
     * city.
     */
    class CityClickListener implements View.OnClickListener {
        private int cityId;
        private String cityName;
        /**
         * Callers pass the adapter position for list rows and 0 for chips.
         */
        private int type;//item位置，1是定位item
        private TextView textView;
        public CityClickListener(int cityId, String cityName, int type,TextView textView) {
            this.cityId = cityId;
            this.cityName = cityName;
            this.type = type;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // Starts location only when type is 1 and the id is negative. The text changes to a
            // locating message while the activity's startLocation runs. Any other tap commits the
            // city through selectCity.
            if(type == 1 && cityId<0){
                textView.setText("正在定位...");
                ((ChooseCityActivity)context).startLocation();
            }else{
                selectCity(cityId,cityName);
            }
        }
    }
}
