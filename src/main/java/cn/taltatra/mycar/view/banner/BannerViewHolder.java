/*
 * Shows a list of image URLs as a looping ViewPager with a row of indicator dots. With more than
 * one image, the adapter puts a copy of the last image before the first and a copy of the first
 * after the last. When a swipe settles on a copy, onPageScrollStateChanged jumps without animation
 * to the matching real page, so paging never reaches an end. realIndex maps pager positions back
 * to list indices for loading, dot selection and click numbers. Auto-play posts looperRunnable,
 * which advances one page and reposts itself; it is cancelled on detach and on a new list, and
 * restarted on attach.
 */
package cn.taltatra.mycar.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播图。多于一张时两端各加一页（末张、首张）做无缝循环，所以页面位置即从 1 开始的图片序号。
 */
public class BannerViewHolder extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Dot image and background are read only in setHolderBitmaps, so set them before calling it;
     * the loop settings are read whenever a loop is scheduled, and the click listener at each tap.
     */
    private HolderAttr.Builder holderAttr = new HolderAttr.Builder();
    private List<String> urls = new ArrayList<>();

    private Runnable looperRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once the list has at most one image.
            if (urls.size() > 1) {
                // Advancing onto the trailing copy is expected: the idle handler then jumps back
                // to page 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, holderAttr.looperTime);
            }
        }
    };

    public BannerViewHolder(Context context) {
        this(context, null);
    }

    public BannerViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setGravity(Gravity.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public HolderAttr.Builder getHolerAttr() {
        return holderAttr;
    }

    public void setHolerAttr(HolderAttr.Builder holderAttr) {
        this.holderAttr = holderAttr;
    }

    public void setHolderBitmaps(List<String> bitmaps) {
        // Cancels a pending advance so the old list's loop does not run alongside the new one.
        removeCallbacks(looperRunnable);
        // Copied, so later changes to the caller's list do not alter the pages.
        urls = new ArrayList<>(bitmaps);
        indicatorLayout.removeAllViews();
        indicatorLayout.setBackgroundColor(holderAttr.background ? Color.argb(60, 0, 0, 0) : Color.TRANSPARENT);
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        // The size test in the loop condition means a single image gets no dots.
        for (int i = 0; i < urls.size() && urls.size() > 1; i++) {
            ImageView dot = new ImageView(getContext());
            // With id 0 the dot has no image, and selection is shown only through setSelected.
            if (holderAttr.indicatorResId != 0) {
                dot.setImageResource(holderAttr.indicatorResId);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(dot, params);
        }
        viewPager.setAdapter(new BannerAdapter());
        // Page 1 is the first real image when copies exist; page 0 otherwise.
        viewPager.setCurrentItem(urls.size() > 1 ? 1 : 0, false);
        // Dot 0 matches the first image shown above.
        selectDot(0);
        if (holderAttr.autoLooper) {
            postDelayed(looperRunnable, holderAttr.looperTime);
        }
    }

    /**
     * 页面位置对应的图片下标
     */
    private int realIndex(int position) {
        // With zero or one image there are no extra pages, so positions are already indices.
        if (urls.size() <= 1) {
            return position;
        }
        // E.g. 3 images over 5 pages: page 0 gives (0-1+3)%3 = 2, the last image; pages 1 to 3
        // give 0 to 2; page 4 gives 0.
        return (position - 1 + urls.size()) % urls.size();
    }

    private void selectDot(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(realIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑到两端的附加页时，不带动画跳回对应的真实页
        if (state == ViewPager.SCROLL_STATE_IDLE && urls.size() > 1) {
            int position = viewPager.getCurrentItem();
            if (position == 0) {
                // Page 0 shows the last image, whose real page is urls.size(); page urls.size()+1
                // shows the first image, whose real page is 1.
                viewPager.setCurrentItem(urls.size(), false);
            } else if (position == urls.size() + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(looperRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first so repeated attaches cannot queue two loops.
        removeCallbacks(looperRunnable);
        if (holderAttr.autoLooper && urls.size() > 1) {
            postDelayed(looperRunnable, holderAttr.looperTime);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two extra pages when looping; an empty list gives zero pages.
            return urls.size() > 1 ? urls.size() + 2 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured per page so the click reports the image actually shown, including on the
            // copy pages.
            final int index = realIndex(position);
            Glide.with(getContext()).load(urls.get(index)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderAttr.bannerClickListener != null) {
                        // Adds 1 so the listener receives the 1-based number.
                        holderAttr.bannerClickListener.onBannerClick(index + 1);
                    }
                }
            });
            // Each page is a new ImageView added here and removed in destroyItem; isViewFromObject
            // matches them by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
