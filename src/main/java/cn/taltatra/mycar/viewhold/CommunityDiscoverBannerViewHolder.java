/*
 * Binds the discover list's banner row. It collects each banner bean's picture for the
 * BannerViewHolder, sets auto-looping every 3000 ms with an indicator and background, and opens a
 * banner's url in WebViewActivity when tapped.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.WebViewActivity;
import cn.taltatra.mycar.bean.CommunityDiscoverBannerBean;
import cn.taltatra.mycar.bean.CommunityDiscoverBean;
import cn.taltatra.mycar.view.banner.BannerClickListener;
import cn.taltatra.mycar.view.banner.BannerViewHolder;
import cn.taltatra.mycar.view.banner.HolderAttr;

import java.util.ArrayList;
import java.util.List;

public class CommunityDiscoverBannerViewHolder extends RecyclerHolder {

    private BannerViewHolder bannerView;
    /**
     * Kept across binds, so an item that is not a CommunityDiscoverBean leaves the previous bean
     * in use.
     */
    private CommunityDiscoverBean discoverBean;

    public CommunityDiscoverBannerViewHolder(Context context, View itemView,
                                             RecyclerView.Adapter adapter) {
        super(context, itemView, adapter);
        // The item layout must hold a BannerViewHolder with id banner_viewpager for this cast to
        // succeed.
        this.bannerView = (BannerViewHolder) itemView
                .findViewById(R.id.banner_viewpager);
    }

    @Override
    public void bind(RecyclerHolder holder, Object item, int position) {
        if (null != holder && null != item) {
            if (item instanceof CommunityDiscoverBean) {
                discoverBean = (CommunityDiscoverBean) item;
            }

            if (null != discoverBean) {
                final List<CommunityDiscoverBannerBean> bannerList = discoverBean.getBannerList();
                // A null or empty banner list leaves the banner as the last bind set it.
                if (null != bannerList && bannerList.size() != 0) {
                    List<String> bitmapList = new ArrayList<>();
                    for (CommunityDiscoverBannerBean doc : bannerList) {
                        // Pictures are added in list order, so index i of bitmapList matches
                        // bannerList entry i.
                        bitmapList.add(doc.getPic());
                    }
                    HolderAttr.Builder holerAttr = bannerView.getHolerAttr();
                    holerAttr.setAutoLooper(true)
                            .setLooperTime(3000L).setIndicatorResId(R.drawable.banner_holder_selector)
                            .setBackground(true)
                            .setBannerChangeListener(new BannerClickListener() {
                                @Override
                                public void onBannerClick(int position) {
                                    // Click positions are taken as 1-based here: position 1 maps
                                    // to bannerList entry 0, and position 0 opens nothing. A bean
                                    // with an empty url is ignored.
                                    if (position > 0) {
                                        CommunityDiscoverBannerBean bean = bannerList.get(position - 1);
                                        if (null != bean) {
                                            String url = bean.getUrl();
                                            if (!TextUtils.isEmpty(url)) {
                                                Intent intent = new Intent(context, WebViewActivity.class);
                                                intent.putExtra("url", url);
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                }
                            });
                    bannerView.setHolerAttr(holerAttr);
                    bannerView.setHolderBitmaps(bitmapList);
                }
            }
        }
    }
}
