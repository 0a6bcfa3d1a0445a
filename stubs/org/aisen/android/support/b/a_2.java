// Stand-in for the Aisen framework (org.aisen.android, not served):
// ClickableTextViewMentionLinkOnTouchListener, which fires the ClickableSpan under a tap on a
// TextView and lets other touches through.
package org.aisen.android.support.b;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class a_2 implements View.OnTouchListener {

    private ClickableSpan pressedSpan;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = spanAt(textView, event);
                return pressedSpan != null;
            case MotionEvent.ACTION_UP:
                ClickableSpan span = spanAt(textView, event);
                boolean handled = pressedSpan != null;
                if (span != null && span == pressedSpan) {
                    span.onClick(textView);
                }
                pressedSpan = null;
                return handled;
            case MotionEvent.ACTION_CANCEL:
                boolean wasPressed = pressedSpan != null;
                pressedSpan = null;
                return wasPressed;
            default:
                return pressedSpan != null;
        }
    }

    private static ClickableSpan spanAt(TextView textView, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null || !(textView.getText() instanceof Spanned)) {
            return null;
        }
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) textView.getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
