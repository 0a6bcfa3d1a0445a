/*
 * Binds one dynamic post row of the discover list. The album photo loads through Glide with a
 * loading placeholder and a failure image, the title goes through AisenReplyTextView for emoji and
 * link parsing, and like and comment counts fill two labels. Tapping the row opens
 * CommunityContentDetailActivity with the post's objectId.
 */
package cn.taltatra.mycar.viewhold;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.CommunityContentDetailActivity;
import cn.taltatra.mycar.bean.CommunityDiscoverBean;
import cn.taltatra.mycar.bean.CommunityDynamicBean;
import cn.taltatra.mycar.view.edittext.AisenReplyTextView;

import com.bumptech.glide.Glide;

public class CommunityDiscoverDynamicViewHolder extends RecyclerHolder {
    /**
     * Fields filled by CommunityDiscoverDynamicViewHolder_ViewBinding when ButterKnife.bind runs
     * in the constructor.
     */
    @BindView(R.id.content_Img)
    ImageView contentImg;
    @BindView(R.id.content_Txt)
    AisenReplyTextView contentTxt;
    @BindView(R.id.praise_Txt)
    TextView praiseTxt;
    @BindView(R.id.comment_Txt)
    TextView commentTxt;

    private Context mContext;
    private CommunityDynamicBean dynamicBean;

    public CommunityDiscoverDynamicViewHolder(Context context, View itemView,
                                              RecyclerView.Adapter adapter) {
        super(context, itemView, adapter);
        ButterKnife.bind(this, itemView);
        this.mContext = context;
    }

    @Override
    public void bind(RecyclerHolder holder, Object item, int position) {
        if (null != holder && null != item && item instanceof CommunityDiscoverBean) {
            dynamicBean = ((CommunityDiscoverBean) item).getCommunityDynamicBean();

            Glide.with(mContext).load(dynamicBean.getAlbumPhoto()).error(R.mipmap.load_failed_2)
                    .placeholder(R.drawable.default_loading).into(contentImg);
            contentTxt.setContent(dynamicBean.getTitle());

            int num = dynamicBean.getLikeNum();
            praiseTxt.setSelected(dynamicBean.isLiked());
            // A count of zero or less shows an empty label, while 12 shows "12". The selected
            // state follows whether the post is liked.
            praiseTxt.setText(num > 0 ? num + "" : "");

            num = dynamicBean.getCommentNum();
            commentTxt.setText(num > 0 ? num + "" : "");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the dynamicBean field at tap time, which holds the bean from this
                    // holder's latest bind.
                    context.startActivity(new Intent(context, CommunityContentDetailActivity.class).putExtra("objectId", dynamicBean.getObjectId()));
                }
            });
        }
    }
}
