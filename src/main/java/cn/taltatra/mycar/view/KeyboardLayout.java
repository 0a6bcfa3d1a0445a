/*
 * Adds nothing to RelativeLayout. Its three constructors only pass their arguments through, so the
 * class itself holds no keyboard handling.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 发布页的根布局，软键盘弹出时随窗口调整大小
 */
public class KeyboardLayout extends RelativeLayout {

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
