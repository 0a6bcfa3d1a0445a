/*
 * Keeps an optional label and underline in step with the field's focus by setting their selected
 * state. Selected-state drawables on those views can then change their look.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 输入框：获得焦点时，标签和下划线一起变为选中状态
 */
public class InputMyEditText extends AppCompatEditText {

    private TextView label;
    private View underline;

    public InputMyEditText(Context context) {
        super(context);
    }

    public InputMyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setView(TextView label, View underline) {
        this.label = label;
        this.underline = underline;
        // Syncing at once covers a field that already has focus when the views are attached.
        updateViews(hasFocus());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The superclass runs first so the field's own focus handling is done before the linked
        // views change.
        updateViews(focused);
    }

    private void updateViews(boolean focused) {
        // The views are optional, so each one is checked for null. Focus changes before setView
        // just do nothing.
        if (label != null) {
            label.setSelected(focused);
        }
        if (underline != null) {
            underline.setSelected(focused);
        }
    }
}
