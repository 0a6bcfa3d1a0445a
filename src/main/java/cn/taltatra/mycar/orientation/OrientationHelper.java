/*
 * Turns raw sensor degrees into two states, upright and sideways, and tells the listener only when
 * the state changes.
 */
package cn.taltatra.mycar.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听手机转动：横过来(reverse)或竖回去时各报一次。
 */
public class OrientationHelper extends OrientationEventListener {

    private OrientationListener listener;
    /** 上一次报出的方向：-1 未报过，0 竖屏，1 横屏 */
    private int lastState = -1;

    /**
     * The context must also implement OrientationListener, so the same object gives the sensor
     * context and receives the reports.
     */
    public <T extends Context & OrientationListener> OrientationHelper(T context) {
        super(context);
        this.listener = context;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int state;
        // For example, 90 or 270 gives sideways and 0 or 180 gives upright. A reading of 45 falls
        // in a gap and keeps the last state.
        if ((orientation >= 60 && orientation <= 120) || (orientation >= 240 && orientation <= 300)) {
            state = 1;
        } else if (orientation <= 30 || orientation >= 330 || (orientation >= 150 && orientation <= 210)) {
            state = 0;
        } else {
            // 斜着拿时不算
            return;
        }
        if (state != lastState) {
            lastState = state;
            listener.onOrientationChanged(state == 1);
        }
    }

    @Override
    public void disable() {
        super.disable();
        // Forgetting the last state means the first reading after the next enable is always
        // reported.
        lastState = -1;
    }

    public interface OrientationListener {
        void onOrientationChanged(boolean reverse);
    }
}
