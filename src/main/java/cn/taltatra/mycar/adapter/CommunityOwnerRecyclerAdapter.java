/*
 * Shows a list of community owners, each row a circular avatar and a nickname, where tapping the
 * avatar opens the member info screen for that owner. createHolder inflates the same row layout
 * for every view type, and fillHolder hands each bean to the holder's bind. bind loads the avatar
 * through Glide, sets the name and attaches the click listener. The adapter's context is shared by
 * inflation, image loading, resources and starting the activity.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.activity.MemberInfoActivity;
import cn.taltatra.mycar.bean.CommunityDiscoverOwnerBean;
import cn.taltatra.mycar.viewhold.RecyclerHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class CommunityOwnerRecyclerAdapter extends BaseRecyclerAdapter {
    private Context context;

    /**
     * The context kept here is also used by the inner holder for Glide, resources and
     * startActivity.
     */
    public CommunityOwnerRecyclerAdapter(Context context, RecyclerView recyclerView, List<CommunityDiscoverOwnerBean> beans) {
        super(recyclerView, beans, 0);
        this.context = context;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_community_discover_owner, parent, false);
        // viewType is ignored, so every row gets this holder and layout.
        return new CommunityOwnerRecyclerViewHolder(context, view, this);
    }

    @Override
    public void fillHolder(RecyclerHolder recyclerHolder, Object bean, int position) {
        // A null holder is skipped; otherwise the bean goes to the holder's own bind.
        if (recyclerHolder != null) {
            recyclerHolder.bind(recyclerHolder, bean, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Routing creation through createHolder keeps the RecyclerView path and the base adapter
        // path on the same holder.
        return createHolder(parent, viewType);
    }

    class CommunityOwnerRecyclerViewHolder extends RecyclerHolder {
        @BindView(R.id.owner_avatar)
        ImageView ownerAvatar;
        @BindView(R.id.owner_name)
        TextView ownerName;

        public CommunityOwnerRecyclerViewHolder(Context context, View itemView, RecyclerView.Adapter adapter) {
            super(context, itemView, adapter);
            // bind fills ownerAvatar and ownerName from the row view, so they are set before bind
            // uses them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(RecyclerHolder recyclerHolder, Object bean, int position) {
            // A null bean or one of another type sets nothing, so a reused row keeps whatever it
            // showed last.
            if (recyclerHolder != null && bean != null && bean instanceof CommunityDiscoverOwnerBean) {
                // final so the anonymous click listener can read it later.
                final CommunityDiscoverOwnerBean ownerBean = (CommunityDiscoverOwnerBean) bean;
                // load the avatar as a bitmap and show it as a circle
                Glide.with(CommunityOwnerRecyclerAdapter.this.context)
                        .load(ownerBean.getUserface())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_userhead_default)
                        .into(new BitmapImageViewTarget(ownerAvatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // setResource is overridden to wrap the bitmap in a circular
                                // drawable instead of showing it square.
                                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(CommunityOwnerRecyclerAdapter.this.context.getResources(), resource);
                                drawable.setCircular(true);
                                ownerAvatar.setImageDrawable(drawable);
                            }
                        });
                ownerName.setText(ownerBean.getNickName());
                // The listener is replaced on every bind, so a reused row always opens the owner
                // it currently shows.
                ownerAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommunityOwnerRecyclerAdapter.this.context, MemberInfoActivity.class);
                        // The owner's sid is passed under memberIdExtra for the member screen to
                        // read.
                        intent.putExtra(MemberInfoActivity.memberIdExtra, ownerBean.getSid());
                        CommunityOwnerRecyclerAdapter.this.context.startActivity(intent);
                    }
                });
            }
        }
    }
}
