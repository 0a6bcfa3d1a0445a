/*
 * Shows a list of gas stations in a vertical RecyclerView and handles taps on each row's controls.
 * newInstance packs a display type and the station list into the arguments Bundle. initView reads
 * them back, sorts the list by price when the type is 2, and copies it into the list that backs
 * the adapter. setListeners uses that adapter, so it must run after initView. A row tap opens a
 * price dialog, starts AMap navigation to the station, or posts the station's coordinates on
 * EventBus and closes the activity.
 */
package cn.taltatra.mycar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.taltatra.mycar.BaseFragment;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PoiListFragment extends BaseFragment {

  @BindView(R.id.recycle) RecyclerView mRecycle;
  private MapPoiAdapter adapter;
  private LinearLayoutManager layoutManager;
  /**
   * Backing list handed to MapPoiAdapter; it is cleared and refilled in initView rather than
   * replaced, so the adapter keeps the same list instance.
   */
  private List<GasStationListBean.DataBean> data = new ArrayList<>();

  /**
   * A type of 2 makes initView sort the stations by price; any other value keeps the given order.
   * The cast to Serializable fails with ClassCastException if the List implementation is not
   * serializable.
   */
  public static PoiListFragment newInstance(int type, List<GasStationListBean.DataBean> data) {
    PoiListFragment fragment = new PoiListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    bundle.putSerializable("data", (Serializable) data);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Latitude and longitude are stored as text and parsed here, so text that is not a number throws
   * NumberFormatException. If openAMapNavi throws AMapException, getLatestAMapApp is called in its
   * place.
   */
  private void openNavi(GasStationListBean.DataBean item) {
    NaviPara para = new NaviPara();
    para.setTargetPoint(new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude())));
    para.setNaviStyle(4);
    try {
      AMapUtils.openAMapNavi(para, MyCarApplication.getInstance());
    } catch (AMapException e) {
      AMapUtils.getLatestAMapApp(MyCarApplication.getInstance());
    }
  }

  /**
   * Sorts in place, ascending, by the tempPrice of each station's first price entry, compared as
   * numbers: "6.5" comes before "10.2", although string order would put "10.2" first. Each station
   * needs at least one price entry whose text parses as a double.
   */
  private void sortByPrice(List<GasStationListBean.DataBean> list) {
    Collections.sort(list, new Comparator<GasStationListBean.DataBean>() {
      @Override
      public int compare(GasStationListBean.DataBean o1, GasStationListBean.DataBean o2) {
        String price1 = o1.getPrices().get(0).getTempPrice();
        String price2 = o2.getPrices().get(0).getTempPrice();
        return Double.valueOf(price1).compareTo(Double.valueOf(price2));
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_poi_list;
  }

  @Override protected void initView() {
    super.initView();
    layoutManager = new LinearLayoutManager(getActivity());
    mRecycle.setLayoutManager(layoutManager);

    // Defaults to 1 when no type was supplied, which keeps the original order.
    int type = getArguments().getInt("type", 1);
    data.clear();
    // Unchecked cast of the Bundle value; sortByPrice reorders this list in place before it is
    // copied into data.
    List<GasStationListBean.DataBean> list = (List<GasStationListBean.DataBean>) getArguments().getSerializable("data");

    if (type == 2) {
      sortByPrice(list);
    }

    data.addAll(list);

    adapter = new MapPoiAdapter(R.layout.item_poi_list, data);
    mRecycle.setAdapter(adapter);

  }

  @Override protected void setListeners() {
    super.setListeners();
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field; the row is looked up by position in the
        // adapter's own data.
        GasStationListBean.DataBean item = (GasStationListBean.DataBean) adapter.getData().get(position);
        switch (view.getId()) {
          // The price control opens a dialog listing the station's prices, tagged with the
          // dialog's class name.
          case R.id.oil_ll:
            OilDialogFragment oilDialogFragment = OilDialogFragment.newInstance(item.getPrices());
            oilDialogFragment.show(getActivity().getSupportFragmentManager(),oilDialogFragment.getClass().getSimpleName());
            break;
          case R.id.gps_tv:
            openNavi(item);
            break;
          case R.id.check_tv:
            // Coordinates are formatted to six decimals, e.g. 31.2 becomes "31.200000", before the
            // LatLngEvent is passed to EventBus.getDefault().post. The activity then closes.
            EventBus.getDefault().post(new LatLngEvent(String.format("%.6f", Double.valueOf(item.getLatitude())), String.format("%.6f", Double.valueOf(item.getLongitude()))));
            getActivity().finish();
            break;
          default:
            break;
        }
      }
    });
  }

}
