/*
 * Plays a recorded route from start to end over the data's duration, drawing finished segments,
 * the reached part of the current segment, a start icon, and a moving marker that becomes an end
 * icon at completion. setPath loads the data and starts a ValueAnimator whose value is the eased
 * fraction of the route; each update finds the segment that fraction falls in and invalidates.
 * onDraw strokes completed segments once into an offscreen bitmap and redraws only the partial
 * segment and icons each frame; clear stops playback without firing the end callback.
 */
package cn.taltatra.mycar.util;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.RecordPathBean;

/**
 * 标点播放路径的自定义view
 */

public class RecordPathView extends View implements Animator.AnimatorListener, TypeEvaluator, ValueAnimator.AnimatorUpdateListener {

    private SparseArray<RecordPathBean> recordPoints;
    private Paint linePaint;
    private Paint bitmapPaint;
    private Path fullPath;
    private Path drawnPath;
    private Context context;
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    /**
     * Decoded once at construction and drawn centred on their points.
     */
    private Bitmap startBitmap, markerBitmap, endBitmap;
    private float totalLength;

    private boolean started = false;
    /**
     * Each holds an x, y pair filled by PathMeasure.getPosTan.
     */
    private float[] startPos = new float[2];
    private float[] endPos = new float[2];
    private float[] markerPos = new float[2];
    /**
     * Key of the segment the marker is in; drawnIndex trails it so onDraw knows which finished
     * segments still need caching.
     */
    private int currentIndex;
    /**
     * Eased fraction of the route covered, from 0 to 1.
     */
    private float progress = 0;
    private PathMeasure segmentMeasure;
    private long duration;
    /**
     * 用于判断两次绘制最上层动态图标外的路径是否为同一条路径，同一条则只绘制一次
     */
    private int drawnIndex;
    private AnimEndListener animEndListener;
    private ValueAnimator animator;
    private int pathColor;
    float downX, downY;
    private PathMeasure fullMeasure;

    public RecordPathView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public RecordPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public RecordPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(10);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        drawnPath = new Path();
        startBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.amap_start);
        markerBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_map_send);
        endBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.amap_end);
    }

    /**
     * 标点刷新的方法
     */
    private void updateMarker() {
        // Finds the first segment whose running length passes the target and keeps remaining, its
        // part not yet reached. E.g. lengths 100, 200, 300 and progress 0.25 give target 150: the
        // sum reaches 300 at key 1, so remaining is 150 and 50 px of that segment is drawn.
        float targetLength = progress * totalLength;

        float len = 0;
        float remaining = 0;
        // Segments are read by key, so they must be stored under keys 0 to size-1. At progress 1
        // no sum exceeds the target, so currentIndex keeps its previous value and remaining stays
        // 0, drawing that whole segment.
        int count = recordPoints.size();
        for (int i = 0; i < count; i++) {
            len = len + recordPoints.get(i).getPathLength();
            if (len > targetLength) {
                currentIndex = i;
                remaining = len - targetLength;
                break;
            }
        }

        drawnPath.reset();
        recordPoints.get(currentIndex).getPathMeasure().getSegment(0, recordPoints.get(currentIndex).getPathLength() - remaining, drawnPath, true);
        segmentMeasure = new PathMeasure(drawnPath, false);
        segmentMeasure.getPosTan(segmentMeasure.getLength(), markerPos, null);
    }

    /**
     * 路径动画
     */
    private void startAnimation() {
        // Because this view is the evaluator and returns the fraction, the animated value runs
        // from 0 to 1 after easing, whatever start and end values are passed here.
        animator = ValueAnimator.ofObject(this, 0, fullMeasure.getLength());
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    /**
     * 清除当前所有画的内容
     */
    public void clear() {
        if (animator != null) {
            if (animator.isRunning()) {
                // Listeners are removed before cancel, because cancel also reports onAnimationEnd
                // and would call the end listener.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }
        // Dropping the cache makes the next drawing start from a new blank bitmap.
        cacheBitmap = null;
        if (recordPoints != null) {
            recordPoints.clear();
            recordPoints = null;
        }
        invalidate();
    }

    public void clearAnimEndListener() {
        this.animEndListener = null;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return fraction;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animEndListener != null) {
            animEndListener.onEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        updateMarker();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recordPoints != null && recordPoints.size() != 0) {
            if (cacheBitmap == null) {
                // Sized once from the measured size, so the view must be laid out before the first
                // frame with data.
                cacheBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                cacheCanvas = new Canvas(cacheBitmap);
            }
            cacheCanvas.save();
            // Segments drawnIndex up to currentIndex-1 are stroked into the cache.
            if (currentIndex > drawnIndex) {
                // Each finished segment is stroked in the route colour with a small filled dot at
                // its end point; drawnIndex then catches up, so each goes into the cache only
                // once.
                for (int i = drawnIndex; i < currentIndex; i++) {
                    RecordPathBean recordPathBean = recordPoints.get(i);
                    //绘制路径
                    linePaint.setColor(pathColor);
                    linePaint.setStrokeWidth(15);
                    linePaint.setStyle(Paint.Style.STROKE);
                    cacheCanvas.drawPath(recordPathBean.getPath(), linePaint);

                    // linePaint is shared, so its width and style are changed for the dot here and
                    // set back before the partial path is drawn below.
                    linePaint.setShader(null);
                    linePaint.setStrokeWidth(2);
                    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    cacheCanvas.drawCircle(recordPathBean.getEndPoint().x,
                                           recordPathBean.getEndPoint().y,
                                           6,
                                           linePaint);
                }
            }
            cacheCanvas.restore();
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            linePaint.setColor(pathColor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(15);
            // The current segment's partial piece is drawn directly every frame since it grows
            // between updates.
            canvas.drawPath(drawnPath, linePaint);
            canvas.drawBitmap(startBitmap,
                              startPos[0] - startBitmap.getWidth() / 2,
                              startPos[1] - startBitmap.getHeight() / 2,
                              bitmapPaint);
            // Once progress reaches 1, the end icon replaces the marker at the route's end.
            if (progress >= 1) {
                canvas.drawBitmap(endBitmap, endPos[0] - endBitmap.getWidth() / 2, endPos[1] - endBitmap.getHeight() / 2, bitmapPaint);
            } else {
                canvas.drawBitmap(markerBitmap, markerPos[0] - markerBitmap.getWidth() / 2, markerPos[1] - markerBitmap.getHeight() / 2, bitmapPaint);
            }
            if (drawnIndex != currentIndex) {
                drawnIndex = currentIndex;
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            default:
                break;
        }
        // Returning true consumes every touch, so the view receives the whole gesture after
        // ACTION_DOWN.
        return true;
    }

    public interface AnimEndListener {
        void onEnd();
    }

    /**
     * 路径播放结束的监听
     *
     * @param listener 回调
     */
    public void setOnAnimEnd(AnimEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * 传入绘制此页面需要的轨迹数据
     *
     * @param pathData 数据对象
     */
    public void setPath(RecordPathData pathData) {
        if (pathData != null) {
            // getTotalLength is called before getCurrentDuration because it is what adjusts the
            // duration to the route length.
            totalLength = pathData.getTotalLength();
            duration = pathData.getCurrentDuration();
            recordPoints = pathData.getPathPoints();
            fullPath = pathData.getLinePath();
            // The path id is used directly as the ARGB colour of the route.
            pathColor = pathData.getPathId();
            fullMeasure = new PathMeasure(fullPath, false);
            // Start and end icon positions are the first and last points of the full polyline.
            fullMeasure.getPosTan(0, startPos, null);
            fullMeasure.getPosTan(fullMeasure.getLength(), endPos, null);
            // Playback starts at once, and only when there are segments to walk.
            if (recordPoints != null && recordPoints.size() != 0) {
                startAnimation();
            }
        }
    }

}
