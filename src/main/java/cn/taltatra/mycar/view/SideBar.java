/*
 * Draws a vertical strip of 27 index letters (A–Z plus #) in equal slots down the view's height
 * and turns touches into letter picks. onTouchEvent maps the touch's Y to a slot, stores it as
 * selected, tells the callback and redraws. onDraw paints the selected slot in the highlight
 * colour. Lifting or cancelling the touch clears the selection.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.taltatra.mycar.bean.ISideBarSelectCallBack;

/**
 * 右侧 A-Z 字母索引，按下或滑过一个字母时回调它的下标和字母
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private ISideBarSelectCallBack callBack;
    private Paint paint = new Paint();
    /**
     * Slot under the finger, or -1 when nothing is pressed.
     */
    private int selected = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        // The text is 70% of the smaller of slot height and view width, so each letter fits its
        // slot in both directions.
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#3399FF") : Color.GRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // Baseline that centres the glyph in its slot: ascent is negative, so subtracting half
            // of descent+ascent moves the middle of the text onto the middle of the slot.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot under the finger; e.g. height 540 and y 100 give 100/540*27 = 5.0, so F. Touches
        // above or below the view give indices outside 0..26, which the check below filters out.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of slot fires the callback, so sliding within one letter reports
                // it once.
                if (index >= 0 && index < LETTERS.length && index != selected) {
                    selected = index;
                    if (callBack != null) {
                        callBack.onSelectStr(index, LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            default:
                selected = -1;
                invalidate();
                break;
        }
        // Always consumes the event so that MOVE and UP keep arriving here.
        return true;
    }
}
