/*
 * Shows a swipeable full-screen gallery of PhotoDynamicBean images. The gallery opens at a given
 * index, with a date and counter in the title, an optional description for each photo, and a
 * toolbar that a tap slides out of view. start bundles the list, a timestamp and the starting
 * index. initData builds one PhotoView per photo, loads each with Glide and hands the views to
 * ShowImagesAdapter. onPageSelected keeps position, the title, the description and the inherited
 * slideLock in step with the pager. Taps switch between showControls and hideControls based on
 * toolbarHidden, and a long press offers the current photo to DialogUtils.showSavePicMenu.
 */
package cn.taltatra.mycar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.adapter.ShowImagesAdapter;
import cn.taltatra.mycar.bean.PhotoDynamicBean;
import cn.taltatra.mycar.photoview.PhotoView;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.DialogUtils;
import cn.taltatra.mycar.view.ShowImagesViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreViewBigImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener {


    /**
     * position is an index into list, and date is a timestamp that DateUtils.formatTime turns into
     * the title.
     */
    public static void start(Context context, int position, long date, List<PhotoDynamicBean> list) {
        Intent intent = new Intent(context, PreViewBigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photoDynamicBeanList", (Serializable) list);
        bundle.putLong("date", date);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @BindView(R.id.vp_images)
    ShowImagesViewPager vpImages;
    @BindView(R.id.tv_decription)
    TextView mTvDecription;
    @BindView(R.id.preview_toobar)
    View previewToobar;
    private ShowImagesAdapter imagesAdapter;
    private String dateText;
    private ViewGroup.LayoutParams layoutParams;
    private PhotoView currentPhotoView;

    private ArrayList<PhotoDynamicBean> photoList;

    /**
     * Reused on every long press: it is cleared and then holds only the current photo's URL under
     * key 0.
     */
    private SparseArray<String> picUrls = new SparseArray<>();

    /**
     * Holds one PhotoView per photo, in the same order as photoList, so pager page i shows
     * photoList.get(i).
     */
    private List<View> views = new ArrayList<>();
    /**
     * Set to photoList.size() in initData; it stays 0 when no list was passed.
     */
    private int count;
    /**
     * ToolBar是否隐藏
     */
    private boolean toolbarHidden;

    /**
     * Does not move the toolbar itself. It brings the system bars back, and the visibility
     * listener registered in enterImmersiveMode then calls showToolbar once the bars report as
     * visible.
     */
    private void showControls() {
        enterImmersiveMode();
        if (mTvDecription.getVisibility() == View.VISIBLE) {
            ViewCompat.animate(mTvDecription).alpha(1.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        }
    }

    /**
     * toolbarHidden is set to false only when the slide-in animation ends, so a tap during the
     * animation still acts on the old state.
     */
    private void showToolbar() {
        if (previewToobar != null) {
            ViewCompat.animate(previewToobar).translationY(0).setInterpolator(new
                    DecelerateInterpolator(2.0f)).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    toolbarHidden = false;
                }
            }).start();
        }
    }

    private void hideControls() {
        if (previewToobar != null) {
            // Slides the toolbar up by its own height, which moves it fully above the screen. When
            // the animation ends, it marks the toolbar hidden and then hides the system bars.
            ViewCompat.animate(previewToobar).translationY(-previewToobar.getHeight())
                    .setInterpolator(new DecelerateInterpolator(2.0f))
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            toolbarHidden = true;
                            hideSystemUi();
                        }
                    })
                    .start();
        }
        // The description fades only if it is currently visible; a GONE description is left alone.
        if (mTvDecription.getVisibility() == View.VISIBLE) {
            ViewCompat.animate(mTvDecription).alpha(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        }
    }

    private void enterImmersiveMode() {
        // 布局延伸到系统栏下方，系统栏保持可见
        View decorView = getWindow().getDecorView();
        // These flags lay the content out under the status and navigation bars while keeping the
        // bars shown. Dropping HIDE_NAVIGATION and FULLSCREEN is what brings the bars back after
        // hideSystemUi.
        decorView.setSystemUiVisibility((
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));

        // View.VISIBLE is 0, which matches a report with no hiding flags set. That happens once
        // the bars are shown again, including when the user swipes them back during immersive
        // mode.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    showToolbar();
                }
            }
        });

    }

    private void hideSystemUi() {
        // Adds FULLSCREEN and HIDE_NAVIGATION with IMMERSIVE, so the bars stay hidden until the
        // user swipes from an edge. The system then clears those flags, and the listener above
        // slides the toolbar back.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | // 稳定布局不进行调整
                        // 隐藏虚拟键
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // 全屏模式
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE // 沉浸模式
        );
    }

    /**
     * Index of the photo on screen. It is set from the Intent and then by onPageSelected, and
     * onLongClick reads it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_pre_view_big_image);
        showControls();
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // The whole setup below runs only when a list was passed; otherwise the pager gets no
        // adapter and count stays 0.
        photoList = (ArrayList<PhotoDynamicBean>) bundle.getSerializable("photoDynamicBeanList");

        if (photoList != null) {
            count = photoList.size();
            long date = bundle.getLong("date");
            position = bundle.getInt("position", 0);

            // This is needed because the page listener is added only after setCurrentItem, so
            // onPageSelected does not run for the starting page and cannot lock slideLock itself.
            if (position != 0) {
                slideLock.lock();
            }
            dateText = DateUtils.formatTime(this, date, "yyyy年MM月dd日 HH:mm");
            // Example: starting at index 2 of 5 photos gives the date, a line break, then "3/5". A
            // single photo shows only the date.
            if (count > 1) {
                setTitleText(dateText + "\n" + ((position + 1) + "/" + count));
            } else {
                setTitleText(dateText);
            }
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            views.clear();
            for (int i = 0; i < count; i++) {
                currentPhotoView = new PhotoView(this);
                currentPhotoView.setLayoutParams(layoutParams);
                currentPhotoView.setOnClickListener(this);
                currentPhotoView.setOnLongClickListener(this);

                // The Glide load is skipped while the activity is finishing, but the PhotoView is
                // still added so view indices stay aligned with photoList.
                if (!isFinishing()) {
                    Glide.with(this)
                            .load(photoList.get(i).getPhotoUrl())
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(currentPhotoView);
                }

                views.add(currentPhotoView);
            }
            imagesAdapter = new ShowImagesAdapter(views);
            vpImages.setAdapter(imagesAdapter);

            // position must lie in 0..count-1, or get throws IndexOutOfBoundsException. An empty
            // description leaves the text view as the layout set it.
            if (!TextUtils.isEmpty(photoList.get(position).getDesc())) {
                mTvDecription.setVisibility(View.VISIBLE);
                mTvDecription.setText(photoList.get(position).getDesc());
            }
            // The starting page is selected before the listener is attached, which is why the
            // initial title and description are set by hand above.
            vpImages.setCurrentItem(position);
            vpImages.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that a later long press saves the photo now on screen.
        this.position = position;
        if (slideLock != null) {
            if (position == 0) {
                slideLock.unlock();
            } else {
                slideLock.lock();
            }
        }
        // With a single photo the title keeps only the date, matching initData.
        if (count > 1) {
            setTitleText(dateText + "\n" + ((position + 1) + "/" + count));
        }

        // Unlike initData, this also hides the text when the new photo has no description, so a
        // previous photo's text does not linger.
        if (!TextUtils.isEmpty(photoList.get(position).getDesc())) {
            //如果备注内容不为空则显示备注文本
            mTvDecription.setVisibility(View.VISIBLE);
            mTvDecription.setText(photoList.get(position).getDesc());
        } else {
            mTvDecription.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        // toolbarHidden changes only in animation-end callbacks, so repeated taps during an
        // animation repeat the same action.
        if (toolbarHidden) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the collections and views so they are not kept past destruction; picUrls and views
        // are nulled, so nothing may use them afterwards.
        super.onDestroy();
        if (picUrls != null) {
            picUrls.clear();
            picUrls = null;
        }
        if (views != null) {
            views.clear();
            views = null;
        }
        if (imagesAdapter != null) {
            imagesAdapter = null;
        }

        if (currentPhotoView != null) {
            currentPhotoView = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        picUrls.clear();
        // Uses the stored position rather than the clicked view, since every PhotoView shares this
        // listener.
        String url = photoList.get(position).getPhotoUrl();
        picUrls.put(0, url);
        DialogUtils.showSavePicMenu(picUrls, this);
        // Returning false leaves the long press unconsumed.
        return false;
    }


    @Override
    protected void onPause() {
        // Leaving the screen with the toolbar hidden restores the system bars; the toolbar then
        // slides back through the visibility listener.
        super.onPause();
        if (toolbarHidden) {
            showControls();
        }
    }


}
