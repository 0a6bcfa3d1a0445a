// Stand-in for QBadgeView (q.rorbin.badgeview, not served): a View drawn over its target (in the
// target parent's overlay) that shows a number badge at the target's top-right corner; the number
// 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private float padding;
    private float offsetX;
    private float offsetY;
    private int badgeNumber;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        padding = dp(5);
        offsetX = dp(1);
        offsetY = dp(1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    /**
     * Puts this view over the target, in its parent's overlay, and keeps it on the target's bounds.
     */
    public Badge bindTarget(final View target) {
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                layout(left, top, right, bottom);
                setVisibility(v.getVisibility());
            }
        });
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent + padding * 2;
        float width = Math.max(height, textPaint.measureText(text) + padding * 2);
        badgeRect.set(getWidth() - offsetX - width, offsetY, getWidth() - offsetX, offsetY + height);
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, backgroundPaint);
        canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
