/*
 * A row of equal-width title tabs for a ViewPager. setTabItemTitles turns the titles into
 * TextViews that move the pager when clicked. setViewPager registers this view as the pager's
 * page-change listener. onPageScrolled stores the page and its fractional offset and redraws, so
 * dispatchDraw slides an underline continuously between tabs; onPageSelected only recolours the
 * titles. Either setter can be called first, since each reapplies the highlight for the stored
 * position.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager 的标题栏：每页一个标题，点击切换页面，选中页的标题变色并在下方画一条线
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#3399FF");

    private ViewPager viewPager;
    private Paint linePaint = new Paint();
    private int position;
    /**
     * Fraction from 0 to 1 of the way from position to the next page, as reported by the pager.
     */
    private float offset;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(COLOR_SELECTED);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local so each click listener keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly between tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Reapplies the colour for the stored page, so titles set after setViewPager still show
        // the selection.
        highlight(position);
    }

    public void setViewPager(ViewPager viewPager, int position) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // Stored so the underline also starts under this tab before any scroll callback arrives.
        this.position = position;
        highlight(position);
        invalidate();
    }

    /**
     * Casts every child to TextView, so the layout must hold only the tabs built by
     * setTabItemTitles.
     */
    private void highlight(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / getChildCount();
        // E.g. width 600 with 3 tabs gives tabWidth 200; halfway from page 0 to page 1 gives left
        // 100.
        float left = tabWidth * (position + offset);
        // Raised by half the stroke so the full line thickness stays inside the view.
        float y = getHeight() - linePaint.getStrokeWidth() / 2;
        // The underline covers the middle half of a tab, from a quarter to three quarters of its
        // width.
        canvas.drawLine(left + tabWidth / 4, y, left + tabWidth * 3 / 4, y, linePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        highlight(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
