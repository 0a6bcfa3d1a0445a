/*
 * A full-screen photo browser that pages through a list of CloudPhotoBean images. It shows each
 * photo's formatted date and an index such as "3/5". The constructor builds the views and then
 * calls showDialog, which fills the pager and calls show(). The first show() triggers onCreate,
 * which installs the prebuilt view and sizes the window to the screen. position tracks the current
 * page and is shared between onPageSelected and onLongClick. A single tap on a photo or on the
 * back icon dismisses the dialog, and a long press offers the current photo for saving.
 */
package cn.taltatra.mycar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.ShowImagesAdapter;
import cn.taltatra.mycar.bean.CloudPhotoBean;
import cn.taltatra.mycar.photoview.PhotoView;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.DialogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class ShowImagesDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener {

    private View mView;
    private ShowImagesViewPager mViewPager;
    private ShowImagesAdapter mAdapter;
    private TextView mIndexText;
    private Context mContext;
    private String mTime;
    /**
     * One PhotoView per photo, in list order, shared with the adapter so that rebuilding this list
     * and notifying the adapter refreshes the pager.
     */
    private List<View> mViews;
    private int position;
    /**
     * Reused container passed to DialogUtils.showSavePicMenu. It is refilled on every long press.
     */
    private SparseArray<String> pathList;
    private List<CloudPhotoBean> cloudPhotoBeenList;
    /**
     * Cached list size. Index text like "2/4" is only shown when it is greater than 1.
     */
    private int size;
    private ImageView ivBack;
    private PhotoView photoView;
    private ViewGroup.LayoutParams layoutParams;

    public ShowImagesDialog(@NonNull Context context, List<CloudPhotoBean> cloudPhotoBeenList, int position) {
        super(context, R.style.transparentBgDialog);

        mViews = new ArrayList<>();
        pathList = new SparseArray<>();

        this.mContext = context;

        // initView must run first, because showDialog relies on the adapter, index text and layout
        // params that it creates.
        initView();
        showDialog(cloudPhotoBeenList, position);
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_images_brower, null);
        mViewPager = (ShowImagesViewPager) mView.findViewById(R.id.vp_images);
        mAdapter = new ShowImagesAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        mIndexText = (TextView) mView.findViewById(R.id.tv_image_index);
        ivBack = (ImageView) mView.findViewById(R.id.iv_back);
        // A single MATCH_PARENT params instance is shared by every PhotoView created in
        // showDialog.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view was inflated in initView, so findViewById results from there remain
        // valid.
        setContentView(mView);

        final DisplayMetrics dm = new DisplayMetrics();
        Window window = this.getWindow();

        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mParams = window.getAttributes();

        // The window is sized to the full display metrics and centered both ways so photos cover
        // the screen.
        mParams.x = 0;
        mParams.y = 0;
        mParams.height = dm.heightPixels; // 高度设置为屏幕
        mParams.width = dm.widthPixels;//宽度设置为屏幕宽度
        mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL; //居中显示

        window.setAttributes(mParams);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the photo on the current page is offered for saving: pathList is cleared and holds
        // a single entry at key 0. Returning true consumes the long press.
        if (cloudPhotoBeenList != null && cloudPhotoBeenList.size() > 0) {
            pathList.clear();
            String url = cloudPhotoBeenList.get(position).getMediaUrl();
            pathList.put(0, url);
            DialogUtils.showSavePicMenu(pathList, mContext);
        }
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored so a later long press saves the photo now on screen.
        this.position = position;
        // The date text is only refreshed when there is more than one photo. A single photo keeps
        // the text set in showDialog.
        if (size > 1) {
            mTime = DateUtils.formatTime(mContext, cloudPhotoBeenList.get(position).getDate(), "yyyy年MM月dd日 HH:mm");
            mIndexText.setText(mTime + "\n" + (position + 1) + "/" + size);
        }
    }

    /**
     * Precondition: the list must be non-empty and position must be a valid index into it, since
     * get(position) is called directly.
     */
    public void showDialog(List<CloudPhotoBean> cloudPhotoBeenList, int position) {
        this.position = position;
        this.cloudPhotoBeenList = cloudPhotoBeenList;
        size = cloudPhotoBeenList.size();

        // Views from any earlier call are discarded, so the pager shows only this list.
        mViews.clear();
        //  带照片的显示处理
        for (int i = 0; i < size; i++) {
            photoView = new PhotoView(mContext);
            photoView.setLayoutParams(layoutParams);
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
            // Glide loads each media URL into its view, caching on disk, so paging back does not
            // refetch.
            Glide.with(mContext)
                    .load(cloudPhotoBeenList.get(i).getMediaUrl())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoView);
            mViews.add(photoView);
        }
        mAdapter.notifyDataSetChanged();

        CloudPhotoBean cloudPhotoBean = cloudPhotoBeenList.get(position);
        mTime = DateUtils.formatTime(mContext, cloudPhotoBean.getDate(), "yyyy年MM月dd日 HH:mm");
        mIndexText.setText(mTime);

        if (size > 1) {
            // Example: position 2 of 5 photos shows the formatted date, a line break, then "3/5".
            mIndexText.setText(mTime + "\n" + (position + 1) + "/" + size);
        } else {
            mIndexText.setText(mTime);
        }

        // The initial page is set before the listener is attached, so the pager jumps straight to
        // the tapped photo.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);
        show();
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }
}
