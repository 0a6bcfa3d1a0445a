/*
 * Draws a horizontal pill-shaped bar on a 0–100 scale: a full-width rounded background with a
 * rounded fill on top, sized as the progress share of the view width. setProgress jumps to a value
 * at once. setAnimProgress tweens from the current value over 800 ms. Both cancel any running
 * animation first, so the two never fight over the progress field, and every change invalidates
 * the view to redraw it.
 */
package cn.taltatra.mycar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角水平进度条（0-100），可用动画走到目标进度
 */
public class RxRoundProgressBar extends View {

    private static final int MAX = 100;

    /**
     * Current value, kept within 0..MAX by both setters; it is a float so the animator can move it
     * smoothly between whole numbers.
     */
    private float progress;
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for both shapes in onDraw, so drawing allocates nothing.
     */
    private RectF rect = new RectF();
    private ValueAnimator animator;

    public RxRoundProgressBar(Context context) {
        this(context, null);
    }

    public RxRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#3399FF"));
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setAnimProgress(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current progress, so retargeting mid-animation continues from where the
        // bar is now; e.g. at 30 with a target of 150 the tween runs from 30 to 100.
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(MAX, target)));
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (progress > 0) {
            // The fill is never narrower than the view height, so a small value still shows as a
            // full round cap; e.g. width 400, height 20, progress 2 gives 8, which is raised to
            // 20.
            rect.set(0, 0, Math.max(getHeight(), getWidth() * progress / MAX), getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
