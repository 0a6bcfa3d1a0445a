/*
 * A TextView that handles link taps itself but lets all other touches fall through to its parent.
 * LocalLinkMovementMethod, installed as the movement method, looks for a ClickableSpan under DOWN
 * and UP events. It selects the span on DOWN, clicks it on UP, and sets the view's linkHit flag.
 * onTouchEvent clears that flag, lets the superclass pass the event to the movement method, then
 * reports the event consumed only when a link was hit.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含链接的 TextView：只有点在链接上时才消费触摸事件，其余的交给父控件（如列表项的点击）
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Set by LocalLinkMovementMethod during super.onTouchEvent and only meaningful for the event
     * being handled.
     */
    private boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        // With LocalLinkMovementMethod installed, only a link hit counts as consumed; with any
        // other movement method the superclass result is returned as usual.
        return linkHit || (!(getMovementMethod() instanceof LocalLinkMovementMethod) && res);
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * Shared instance created on first call, without locking.
         */
        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Converts to layout coordinates by removing padding and adding scroll, so the
                // offset lookup finds the character under the finger.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // The click fires on UP only, so a press that ends elsewhere in the text
                        // does not trigger it.
                        links[0].onClick(widget);
                    } else {
                        // On DOWN only the link's range is selected, which gives press feedback.
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    // Only this view class carries the flag; other TextViews using this method
                    // just get the return value.
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                    // A miss returns false and leaves linkHit false, so the parent gets the touch;
                    // MOVE and other actions take the same path below.
                    return false;
                }
            }
            return false;
        }
    }
}
