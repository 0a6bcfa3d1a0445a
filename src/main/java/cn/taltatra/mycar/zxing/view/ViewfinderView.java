/*
 * Draws an overlay for a camera preview: the area outside the framing rectangle is darkened, the
 * rectangle gets green corner brackets, and a green line sweeps down inside it. The rectangle
 * comes from the CameraManager passed to setCameraManager; until one is set, onDraw draws nothing
 * and starts no animation. Each onDraw moves the line one step and asks for a redraw 20 ms later,
 * limited to the framing rectangle. The line's position is kept in a field between frames, so the
 * sweep only advances while the view keeps being redrawn.
 */
package cn.taltatra.mycar.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.taltatra.mycar.zxing.camera.CameraManager;

/**
 * 盖在相机预览上的取景框：框外压暗，框上画四个角和一条上下移动的扫描线。
 */
public class ViewfinderView extends View {

    /**
     * Time between animation frames in milliseconds; 20 ms gives about 50 redraws a second.
     */
    private static final long ANIMATION_DELAY = 20L;
    /**
     * ARGB colour: black with alpha 0x60 of 0xFF, so the preview stays partly visible under the
     * mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.GREEN;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private CameraManager cameraManager;
    /**
     * Y position of the scan line; it persists between onDraw calls and starts at 0, which is
     * reset to frame.top on the first draw.
     */
    private int laserTop;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels; at density 3.0 a corner arm is 60 px long
        // and 12 px thick.
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also skips postInvalidateDelayed, so no animation runs until a manager is
        // set and the view is invalidated again.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        // 框外压暗
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the frame: full-width strips above and below it, and
        // side strips only between frame.top and frame.bottom so that no area is painted twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个角
        paint.setColor(CORNER_COLOR);
        // Each corner is two bars sharing the corner pixel, one horizontal and one vertical, both
        // cornerWidth thick.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线
        if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
            laserTop = frame.top;
        }
        // The line runs between the inner edges of the corner bars and is half a corner width
        // thick.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + cornerWidth / 2, paint);
        laserTop += cornerWidth;

        // 只重画取景框
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
