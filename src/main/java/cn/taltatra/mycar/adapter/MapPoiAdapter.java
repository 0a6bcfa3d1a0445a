/*
 * Fills each gas station row in a map's POI list with a numbered name, a formatted distance, the
 * address and the station's first fuel price when one exists. convert casts each item to
 * GasStationListBean.DataBean, and bindStation sets the views and registers the clickable areas
 * with the base adapter. The check and GPS areas are always registered, and the oil area is
 * registered only when a price is shown.
 */
package cn.taltatra.mycar.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.GasStationListBean;
import cn.taltatra.mycar.util.DeviceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MapPoiAdapter extends BaseQuickAdapter {


    public MapPoiAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindStation(BaseViewHolder viewHolder, GasStationListBean.DataBean item) {

        // The number is the adapter position plus one, so the first row reads "1." followed by the
        // name.
        viewHolder.setText(R.id.petrol_station_name, (viewHolder.getAdapterPosition() + 1) + "." + item.getName());
        // DeviceUtils formats the raw distance, and the result is inserted into the
        // map_about_oil_distance format.
        String distance = DeviceUtils.formatDistance(item.getDistance());
        String str = MyCarApplication.getInstance().getResources().getString(R.string.map_about_oil_distance);
        distance = String.format(str, distance);
        viewHolder.setText(R.id.petrol_station_distance, distance);
        viewHolder.setText(R.id.petrol_station_location, item.getAddress());
        // The price area shows only when the price list is non-null and non-empty and its first
        // entry has a price. Only that first entry is displayed.
        if (item.getPrices() != null && item.getPrices().size() != 0 && !TextUtils.isEmpty(item.getPrices().get(0).getPrice())) {
            viewHolder.setVisible(R.id.oil_ll, true);
            viewHolder.setText(R.id.oil_name, item.getPrices().get(0).getName());
            String price = MyCarApplication.getInstance().getResources().getString(R.string.map_about_oil_price);
            price = String.format(price, item.getPrices().get(0).getPrice());
            viewHolder.setText(R.id.oil_price, price);
            viewHolder.addOnClickListener(R.id.oil_ll);
        } else {
            // When hidden, no click is registered for the oil area.
            viewHolder.setVisible(R.id.oil_ll, false);
        }
        viewHolder.addOnClickListener(R.id.check_tv);
        viewHolder.addOnClickListener(R.id.gps_tv);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        GasStationListBean.DataBean bean = (GasStationListBean.DataBean) item;
        bindStation(helper, bean);
    }
}
