/*
 * Lists car services mixed with their category headers. Each bean's type picks the row kind: type
 * 1 rows are tiles with an icon and a name, and every other type is a header showing a module
 * name. Tapping a tile routes on the bean's bizType to a package-order screen, a flow list, a map
 * POI screen, or WebViewActivity with the user's token and sid appended to the link. The user info
 * is read once, when the adapter is constructed.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.AMapPoiActivity;
import cn.taltatra.mycar.activity.FlowListActivity;
import cn.taltatra.mycar.activity.PackageOrderActivity;
import cn.taltatra.mycar.activity.WebViewActivity;
import cn.taltatra.mycar.bean.CarServiceClassBean;
import cn.taltatra.mycar.bean.UserInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CarServiceClassRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CarServiceClassBean> items;
    /**
     * This is a snapshot taken at construction. If the login changes later, the token and sid in
     * built links are still the old ones until a new adapter is created.
     */
    private UserInfo userInfo;

    class CarServiceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.service_icon_Iv)
        ImageView serviceIconIv;
        @BindView(R.id.service_name_Txt)
        TextView serviceNameTxt;

        public CarServiceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    class CarServiceClassViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.service_Txt)
        TextView serviceTxt;

        public CarServiceClassViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CarServiceClassRecyclerAdapter(Context context, ArrayList<CarServiceClassBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        userInfo = MyCarApplication.getInstance().getUserInfo();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. getItemViewType and onBindViewHolder are only called for
        // positions below this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Types must match onCreateViewHolder: 1 gives a tile, and any other value, including 0 or
        // 2, gives a header.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CarServiceClassBean item = items.get(position);
        if (holder instanceof CarServiceViewHolder) {
            CarServiceViewHolder carServiceViewHolder = (CarServiceViewHolder) holder;
            if (carServiceViewHolder.serviceIconIv != null) {
                // Glide loads the picture asynchronously into the recycled ImageView. Requests
                // started for a reused view are replaced by this new one.
                Glide.with(context)
                        .load(item.getPicUrl())
                        .into(carServiceViewHolder.serviceIconIv);
                final String name = item.getName();
                carServiceViewHolder.serviceNameTxt.setText(name);
                carServiceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bizType is read when the tile is clicked, from the bean captured at bind
                        // time, not from the position.
                        int type = item.getBizType();
                        switch (type) {
                            case 2: {
                                PackageOrderActivity.start(context);
                                break;
                            }
                            case 3: {
                                FlowListActivity.start(context);
                                break;
                            }
                            default: {
                                Intent intent = new Intent();
                                Class clazz;
                                String key;
                                String value;
                                // bizType 0 opens the map POI screen with the tile name as its
                                // title. The gas-station flag is true only when the name equals
                                // that exact label.
                                if (type == 0) {
                                    clazz = AMapPoiActivity.class;
                                    key = "title";
                                    value = name;
                                    intent.putExtra("isGasStation", "加油".equals(name));
                                } else {
                                    clazz = WebViewActivity.class;
                                    key = "url";
                                    // The link is expected to carry a query string already,
                                    // because the parameters are joined with '&'. For example,
                                    // "p?a=1" becomes "p?a=1&token=T&sid=S" for token T and sid S.
                                    value = item.getLinkUrl() + "&token=" + userInfo.getToken() + "&sid=" + userInfo.getSid();
                                }
                                intent.putExtra(key, value);
                                intent.setClass(context, clazz);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            }
        } else if (holder instanceof CarServiceClassViewHolder) {
            CarServiceClassViewHolder carServiceClassViewHolder = (CarServiceClassViewHolder) holder;
            carServiceClassViewHolder.serviceTxt.setText(item.getModuleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only viewType 1 inflates the tile layout. Every other type gets the header layout, which
        // matches the checks in onBindViewHolder.
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.item_car_service, parent, false);
                holder = new CarServiceViewHolder(view);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.item_car_service_class, parent, false);
                holder = new CarServiceClassViewHolder(view);
            }
        }

        return holder;
    }
}
