/*
 * Pauses Glide requests while a RecyclerView is dragged or settling, as chosen by the two flags,
 * and resumes them when scrolling stops. Every scroll callback is then forwarded to an optional
 * wrapped listener, so this can be installed in place of that listener.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * 当RecyclerView滚动的时候glide暂停加载
 */

public class GlideLoadPauseOnScrollListener extends RecyclerView.OnScrollListener {

    private Context context;
    private final boolean pauseOnDrag;
    private final boolean pauseOnSettle;
    /**
     * May be null; both callbacks skip forwarding when it is.
     */
    private final RecyclerView.OnScrollListener userListener;

    public GlideLoadPauseOnScrollListener(Context context, boolean pauseOnDrag, boolean pauseOnSettle) {
        this(context, pauseOnDrag, pauseOnSettle, null);
    }

    public GlideLoadPauseOnScrollListener(Context context, boolean pauseOnDrag, boolean pauseOnSettle, RecyclerView.OnScrollListener customListener) {
        this.context = context;
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
        this.userListener = customListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Idle always resumes, whatever the flags, so requests paused in either moving
                // state restart once the list stops.
                Glide.with(context.getApplicationContext()).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    Glide.with(context.getApplicationContext()).pauseRequests();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnSettle) {
                    Glide.with(context.getApplicationContext()).pauseRequests();
                }
                break;
        }
        // Forwarding runs after Glide has been paused or resumed, for every state value, including
        // ones not matched above.
        if (userListener != null) {
            userListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (userListener != null) {
            userListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
