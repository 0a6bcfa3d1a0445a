/*
 * Shows each discover banner as one image, loaded by Glide from the banner's picture with a
 * loading placeholder and a failure image.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CommunityDiscoverBannerBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommunityDiscoverAdapter extends BaseQuickAdapter {

    private Context context;

    public CommunityDiscoverAdapter(@Nullable List<CommunityDiscoverBannerBean> data,Context context) {
        super(R.layout.item_community_discover_top, data);
        this.context = context;
    }

    protected void bindBanner(BaseViewHolder holder,CommunityDiscoverBannerBean banner){
        ImageView topicView = (ImageView) holder.getView(R.id.topic);
        // If the layout has no topic view, the row is left unbound.
        if(topicView!=null){
            Glide.with(context).load(banner.getPic()).placeholder(R.drawable.default_loading).error(R.mipmap.load_failed).into(topicView);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw adapter type means any item other than CommunityDiscoverBannerBean fails at this
        // cast.
        CommunityDiscoverBannerBean banner = (CommunityDiscoverBannerBean) item;
        bindBanner(helper,banner);
    }
}
