/*
 * One Matrix maps the bitmap onto the view. resetMatrix fits it whenever the size or the bitmap
 * has changed. One-finger drags add translations and pinches add scales around the fingers. clip
 * redraws the bitmap through the same matrix into a bitmap the size of the frame. onSizeChanged
 * lays out the square frame. onDraw paints the bitmap, a dim shade outside the frame and the
 * frame's outline.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪图片：图片可拖动、双指缩放，中间的正方形框内的部分由 clip() 取出
 */
public class ClipImageView extends View implements ScaleGestureDetector.OnScaleGestureListener {

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private RectF frame = new RectF();
    private Paint shadePaint = new Paint();
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * When this is false, the matrix is refit on the next draw. The deferral is needed because the
     * fit depends on both the frame, known only after layout, and the bitmap.
     */
    private boolean matrixReady;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrixReady = false;
        invalidate();
    }

    /**
     * 框内的图片，按框在屏幕上的大小输出
     */
    public Bitmap clip() {
        Bitmap result = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the frame's top-left corner puts the frame's on-screen area at the output's
        // origin. Only the bitmap is drawn, not the shade or the outline.
        canvas.translate(-frame.left, -frame.top);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080x1920 view gives a side of 864 and a frame from (108, 528) to (972,
        // 1392).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        matrixReady = false;
    }

    /**
     * 图片居中并放大到正好盖住框
     */
    private void resetMatrix() {
        // max makes the image cover the frame on both axes. Example: a 2000x1000 bitmap in an 864
        // frame scales by max(0.432, 0.864) = 0.864 to 1728x864, then moves to x = 540 - 864 =
        // -324 and y = 960 - 432 = 528.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        matrixReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            if (!matrixReady) {
                resetMatrix();
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }
        Path shade = new Path();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The outer rectangle is clockwise and the inner one counter-clockwise. Under the default
        // winding fill, this leaves the frame as an unshaded hole.
        shade.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so pinches are tracked even when the code
        // below ignores the move.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are skipped during a pinch or with several fingers, but lastX and lastY
                // are still updated. This keeps the next drag from jumping.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so move events keep arriving after the down
        // event.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning true lets the detector measure each factor from the last handled event. Each
        // factor is therefore an increment, applied around the fingers' focus point.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
