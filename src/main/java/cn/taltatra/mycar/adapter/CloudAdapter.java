/*
 * Fills each cloud photo cell through BaseQuickAdapter: it loads the thumbnail with Glide, sets
 * the checkbox from the photo's selected flag, and shows a formatted date only for photos flagged
 * to show one.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.CloudPhotoBean;
import cn.taltatra.mycar.util.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CloudAdapter extends BaseQuickAdapter {

    private Context context;

    public CloudAdapter(List<CloudPhotoBean> cloudPhotoBeanList,Context context) {
        super(R.layout.activity_item_cloud_image, cloudPhotoBeanList);
        this.context = context;
    }

    protected void bindPhoto(BaseViewHolder holder,CloudPhotoBean photo){
        //图片，is_selected，时间
        ImageView imageView = holder.getView(R.id.image);
        // If the layout lacks the image view, nothing in the cell is bound.
        if(imageView!=null){
            String url = photo.getThumbnailUrl();
            // DiskCacheStrategy.ALL keeps the downloaded image and the resized result on disk; the
            // loading drawable shows until it arrives.
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_loading)
                    .into(imageView);
            CheckBox checkBox = holder.getView(R.id.select);
            // Sends checkbox taps to the adapter's child-click listener. The checked state is
            // reset from the bean on every bind, so a toggle lasts only if the bean is updated.
            holder.addOnClickListener(R.id.select);
            checkBox.setChecked(photo.isSelected());
            TextView dateView = holder.getView(R.id.date);
            if(photo.isShowDate()){
                dateView.setVisibility(View.VISIBLE);
                DateUtils.setFormattedTime(context,photo.getDate(), dateView,"MM-dd HH:mm");
            }else{
                dateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are cast, so the list must hold only CloudPhotoBean.
        bindPhoto(helper, (CloudPhotoBean) item);
    }

}
