/*
 * Wraps the PhotoView library's zoomable image view so that a single tap, which its gesture
 * handling keeps from performing a normal click, still reaches an ordinary click listener.
 */
package cn.taltatra.mycar.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片控件，由 PhotoView 库实现
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 单击由 PhotoView 的手势处理，不会触发 performClick，这里转给点击监听
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(l);
        // Each call installs a view-tap listener that forwards the tap to l. A null l gives a tap
        // listener that ignores taps.
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (l != null) {
                    l.onClick(view);
                }
            }
        });
    }
}
