/*
 * Drives a brand and car picker list, probably shown in a right-side drawer. Each item's type
 * picks one of four row kinds: 0 is a letter header, 1 is a strip of hot-car chips, 2 is a car
 * row, and any other type is a brand row. Every click reports the item's name and ids to a
 * BrandSelectListener. Car and hot-car clicks also toggle the end-side drawer. The hot-car chips
 * are inflated into a FlexboxLayout only once, and that layout is kept so car clicks can clear
 * chip highlights. setListener must be called before any click, because the handlers call the
 * listener directly.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CarForBrandBean;
import cn.taltatra.mycar.bean.ImproveCarInfoBean;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * 搜索车型界面（包括热门车型）
 */

public class ChooseBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<CarForBrandBean> items;
    protected LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no brand row shows its check mark, because adapter positions are never negative.
     */
    private  int selectedPosition = -1;//选中位置
    private DrawerLayout drawerLayout;
    private BrandSelectListener listener;
    /**
     * Set after chips are added and never reset, so later binds with another list or layout add
     * nothing.
     */
    private boolean hotCarsLoaded;
    /**
     * The flexbox from the last bound hot-car row, or null until such a row is bound; car-row
     * clicks use it to deselect every chip.
     */
    private FlexboxLayout hotCarLayout;

    public ChooseBrandAdapter(Context context,List<CarForBrandBean> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Closes the end-side drawer when it is visible and not locked open; otherwise it opens it
     * unless it is locked closed. For example, a visible, unlocked drawer is closed, and a hidden
     * drawer locked closed stays shut. With no drawer set, it does nothing.
     */
    private void toggleDrawer(){
        if(drawerLayout!=null) {
            DrawerLayout drawer = drawerLayout;
            int lockMode = drawer.getDrawerLockMode(Gravity.END);
            if (drawer.isDrawerVisible(Gravity.END) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                drawer.closeDrawer(Gravity.END);
            } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawer.openDrawer(Gravity.END);
            }
        }
    }

    /**
     * Adds one chip per hot car. A click reports that car's name and id with zeros for model, year
     * and config, position 1 and isClickBrand false. A null list or an earlier load returns at
     * once. An empty list leaves hotCarsLoaded false, so a later bind tries again.
     */
    private void addHotCars(final List<ImproveCarInfoBean.HotCarVosBean> hotCars, final FlexboxLayout layout) {
        if(hotCarsLoaded) {
            return;
        }
        if(hotCars == null){
            return;
        }
        final int count = hotCars.size();
        if (hotCars != null && count > 0) {
            for (int i = 0; i < count; i++) {
                String hotCar = hotCars.get(i).getName();
                final int position = i;
                View convertView = inflater.inflate(R.layout.publish_rmq_oval_shape_item, null);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_hot_car);
                textView.setText(hotCar);
                layout.addView(convertView);
                // getChildAt(position) finds the new chip only if the layout was empty before the
                // loop, so child index matches list index.
                layout.getChildAt(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBrandSelected(hotCars.get(position).getName(),hotCars.get(position).getId(), 0, 0,0, 1, false);
                        // Marks only the tapped chip as selected and toggles the drawer for it;
                        // every other chip up to count is deselected.
                        for(int i=0;i<count;i++){
                            if(i == position){
                                layout.getChildAt(i).setSelected(true);
                                //选定后关闭drawerlayout
                                toggleDrawer();
                            }else{
                                layout.getChildAt(i).setSelected(false);
                            }
                        }
                    }
                });
            }
            hotCarsLoaded = true;
        }
    }
    /**
     * 通过首字母获取汽车索引
     * @param pingYin
     * @return
     */
    public int findPositionByPingYing(String pingYin){
        // Linear scan that returns the first header row (type 0) whose letter equals pingYin, or
        // -1 if none matches; header items need a non-null letter for equals.
        for(int i=0;i<getItemCount();i++){
            if(getItemViewType(i)==0){
                if(items.get(i).getPingYing().equals(pingYin)){
                    return i;
                }
            }
        }
        return -1;
    }

    protected View inflateView(int res,ViewGroup parent){
        return inflater.inflate(res,parent,false);
    }

    public  void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setListener(BrandSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type; onCreateViewHolder maps 0, 1 and 2, and sends
        // everything else to the brand layout.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof TipViewHolder){//汽车首字母
            TipViewHolder tipViewHolder = (TipViewHolder) holder;
            tipViewHolder.tipView.setText(items.get(position).getPingYing());
        }else if(holder instanceof HotCarViewHolder){//热门车型
            HotCarViewHolder hotCarViewHolder = (HotCarViewHolder) holder;
            List<ImproveCarInfoBean.HotCarVosBean> list = items.get(position).getHotCarVos();
            // Remembered so car-row clicks can clear chip selection later.
            hotCarLayout = hotCarViewHolder.flexboxLayout;
            addHotCars(list,hotCarLayout);
        }else if (holder instanceof CarViewHolder) {//车型
            CarViewHolder carViewHolder = (CarViewHolder) holder;
            final CarForBrandBean brand = items.get(position);
            carViewHolder.nameView.setText(brand.getName());
            carViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭侧滑栏
                    toggleDrawer();
                    // Clears every chip highlight so a car pick does not leave a hot car looking
                    // selected.
                    if(hotCarLayout!=null) {
                        if (hotCarLayout.getChildCount() > 0) {
                            int count = hotCarLayout.getChildCount();
                            for (int i = 0; i < count; i++) {
                                hotCarLayout.getChildAt(i).setSelected(false);
                            }
                        }
                    }
                    listener.onBrandSelected(brand.getName(),brand.getBrandId(), brand.getModelId(),brand.getYearId(),brand.getConfigurationId(), position, false);
                }
            });
        }
        else{//品牌车型
            BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
            brandViewHolder.nameView.setText(items.get(position).getName());
            // Only the row at selectedPosition shows the check mark; after setSelectedPosition the
            // caller must notify the adapter for rows to redraw.
            if(selectedPosition == position){
                brandViewHolder.checkView.setVisibility(View.VISIBLE);
            }else{
                brandViewHolder.checkView.setVisibility(View.GONE);
            }
            brandViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item at click time using the position captured when the row was
                    // bound, and passes isClickBrand true so the listener can tell brand picks
                    // apart.
                    listener.onBrandSelected(items.get(position).getName(),items.get(position).getBrandId(), items.get(position).getModelId(),items.get(position).getYearId(),items.get(position).getConfigurationId(), position, true);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            return new TipViewHolder(inflateView(R.layout.item_pinned_header,parent));
        }else if(viewType == 1){
            return new HotCarViewHolder(inflateView(R.layout.item_hot_car,parent));
        }else if(viewType == 2){
            return new CarViewHolder(inflateView(R.layout.item_car,parent));
        }
        return new BrandViewHolder(inflateView(R.layout.item_brand_car,parent));
    }

    class TipViewHolder extends RecyclerView.ViewHolder{
        TextView tipView;
        public TipViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.car_tip);
        }
    }

    class CarViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        public CarViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.car_name);
        }
    }

    class BrandViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView checkView;
        public BrandViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.car_brand_name);
            checkView = (ImageView) itemView.findViewById(R.id.iv_brand_comfirm);
        }
    }

    class HotCarViewHolder extends RecyclerView.ViewHolder{
        FlexboxLayout flexboxLayout;
        public HotCarViewHolder(View itemView) {
            super(itemView);
            flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.flexbox_layout);
        }
    }

    /**
     * Receives the chosen name, brand, model, year and config ids, the row position (1 for hot
     * cars) and whether a brand row was tapped.
     */
    public interface BrandSelectListener{
        void onBrandSelected(String carName,int brandId, int modelId,int yearId,int configId, int position, boolean isClickBrand);
    }
}
