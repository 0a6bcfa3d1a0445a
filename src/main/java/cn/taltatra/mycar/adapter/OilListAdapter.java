/*
 * Lists one gas station's fuel prices, with a name and a formatted price on each row, and gives
 * the last row a different background. lastIndex is fixed in the constructor from the starting
 * list size.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.GasStationListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OilListAdapter extends BaseQuickAdapter {
    /**
     * Last position of the list as given at construction; rows added later do not move it.
     */
    private int lastIndex;
    private Context mContext;

    public OilListAdapter(@LayoutRes int layoutResId, @Nullable List<GasStationListBean.DataBean.PricesBean> data, Context mContext) {
        super(layoutResId, data);
        // data must be non-null because its size is read here. Example: 3 prices give lastIndex 2.
        lastIndex= data.size()-1;
        this.mContext = mContext;
    }

    protected void bindPrice(BaseViewHolder viewHolder, GasStationListBean.DataBean.PricesBean item) {
        viewHolder.setText(R.id.oil_name, item.getName());
        String price=MyCarApplication.getInstance().getResources().getString(R.string.map_about_oil_price);
        // The price string is inserted into the map_about_oil_price format.
        price=String.format(price,item.getPrice());
        viewHolder.setText(R.id.oil_price, price);
        // Compares the layout position with lastIndex. With 3 prices, only row 2 gets base_shape5.
        if (viewHolder.getLayoutPosition()==lastIndex){
            viewHolder.setBackgroundRes(R.id.recy_oil, R.drawable.base_shape5);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        // Items of any other type throw ClassCastException here.
        GasStationListBean.DataBean.PricesBean bean = (GasStationListBean.DataBean.PricesBean) item;
        bindPrice(helper, bean);
    }
}
