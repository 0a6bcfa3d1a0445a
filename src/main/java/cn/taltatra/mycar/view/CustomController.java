/*
 * The controller layers its views in code: the cover image, a centered play button and a bottom
 * bar. Clicks are passed to the PlayerControl given by setNiceVideoPlayer. Its own views change
 * only when the player reports back through onPlayStateChanged and onPlayModeChanged. Two
 * runnables share the view's message queue. progressRunnable refreshes the progress every second
 * from PREPARED until reset, completion, error or detach. hideRunnable hides the bottom bar 3 s
 * after it is shown during playback.
 */
package cn.taltatra.mycar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.taltatra.mycar.nicevideoplayer.FullScreenListener;
import cn.taltatra.mycar.nicevideoplayer.NiceVideoPlayer;
import cn.taltatra.mycar.nicevideoplayer.PlayerControl;
import cn.taltatra.mycar.nicevideoplayer.PlayerUtils;

import com.bumptech.glide.Glide;
import com.r0adkll.slidr.model.SlidrInterface;

/**
 * 视频播放器的控制层：封面图、中间的播放按钮、底部的播放/暂停、进度条、时间和全屏按钮。
 * 播放器通过 setNiceVideoPlayer 交给它，状态和模式的变化由播放器回调 onPlayStateChanged /
 * onPlayModeChanged。全屏时锁住右滑返回。
 */
public class CustomController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The delay is in milliseconds, as postDelayed expects.
     */
    private static final long HIDE_DELAY = 3000;

    private PlayerControl player;
    private SlidrInterface slidrInterface;
    private FullScreenListener fullScreenListener;

    private ImageView imageView;
    private ImageView centerPlay;
    private LinearLayout bottomBar;
    private ImageView restartPause;
    private TextView positionText;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView fullScreen;
    /**
     * This remembers the bar's chosen visibility, so a state change can re-apply it and restart
     * the hide timer.
     */
    private boolean topBottomVisible;

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The runnable reposts itself, so it runs every second until removeCallbacks stops it.
            postDelayed(this, 1000);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setTopBottomVisible(false);
        }
    };

    public CustomController(Context context, SlidrInterface slidrInterface) {
        super(context);
        this.slidrInterface = slidrInterface;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int size = PlayerUtils.dp2px(context, 50);
        centerPlay = new ImageView(context);
        centerPlay.setImageResource(android.R.drawable.ic_media_play);
        centerPlay.setOnClickListener(this);
        addView(centerPlay, new LayoutParams(size, size, Gravity.CENTER));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(Color.argb(128, 0, 0, 0));
        restartPause = new ImageView(context);
        restartPause.setOnClickListener(this);
        bottomBar.addView(restartPause, new LinearLayout.LayoutParams(PlayerUtils.dp2px(context, 40), PlayerUtils.dp2px(context, 40)));
        positionText = createText(context);
        bottomBar.addView(positionText);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        durationText = createText(context);
        bottomBar.addView(durationText);
        fullScreen = createText(context);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(this);
        bottomBar.addView(fullScreen);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOnClickListener(this);
        // Calling reset here gives a fresh controller the not-yet-played look before any player is
        // attached.
        reset();
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        int padding = PlayerUtils.dp2px(context, 8);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    public void setNiceVideoPlayer(PlayerControl player) {
        this.player = player;
    }

    public void setPlayIngBackListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    /**
     * 封面图
     */
    public void setImage(String url) {
        Glide.with(getContext()).load(url).into(imageView);
    }

    public void setTopBottomVisible(boolean visible) {
        topBottomVisible = visible;
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Any pending hide is cancelled first. A new hide is scheduled only while playing, so a
        // paused or completed player keeps its bar shown.
        removeCallbacks(hideRunnable);
        if (visible && player != null && player.isPlaying()) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    /**
     * 回到未播放时的样子
     */
    public void reset() {
        // Stopping the progress loop here keeps old values from overwriting the zeroed texts.
        removeCallbacks(progressRunnable);
        imageView.setVisibility(View.VISIBLE);
        centerPlay.setVisibility(View.VISIBLE);
        restartPause.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        positionText.setText(PlayerUtils.formatTime(0));
        durationText.setText(PlayerUtils.formatTime(0));
        setTopBottomVisible(false);
    }

    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                centerPlay.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // The removal comes before the post, so a repeated PREPARED still leaves only one
                // loop running.
                removeCallbacks(progressRunnable);
                post(progressRunnable);
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                imageView.setVisibility(View.GONE);
                centerPlay.setVisibility(View.GONE);
                restartPause.setImageResource(android.R.drawable.ic_media_pause);
                // The current visibility is re-applied so that, now that isPlaying is true, a
                // shown bar gets its hide timer.
                setTopBottomVisible(topBottomVisible);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                restartPause.setImageResource(android.R.drawable.ic_media_play);
                // The player isn't playing in these states, so the bar stays shown without
                // auto-hide.
                setTopBottomVisible(true);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
            case NiceVideoPlayer.STATE_ERROR:
                // At completion or error the loop stops, leaving the last position on screen.
                removeCallbacks(progressRunnable);
                restartPause.setImageResource(android.R.drawable.ic_media_play);
                centerPlay.setVisibility(View.VISIBLE);
                setTopBottomVisible(true);
                break;
            default:
                break;
        }
    }

    public void onPlayModeChanged(int playMode) {
        if (playMode == NiceVideoPlayer.MODE_FULL_SCREEN) {
            fullScreen.setText("退出全屏");
            if (slidrInterface != null) {
                slidrInterface.lock();
            }
        } else {
            fullScreen.setText("全屏");
            if (slidrInterface != null) {
                slidrInterface.unlock();
            }
        }
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        seekBar.setSecondaryProgress(player.getBufferPercentage());
        // The float multiply keeps the fraction. Example: 30000 of 120000 gives 25. A duration of
        // 0 or less gives 0 instead of dividing by zero.
        seekBar.setProgress(duration > 0 ? (int) (100f * position / duration) : 0);
        positionText.setText(PlayerUtils.formatTime(position));
        durationText.setText(PlayerUtils.formatTime(duration));
    }

    @Override
    public void onClick(View v) {
        // Until setNiceVideoPlayer has been called, every click is ignored.
        if (player == null) {
            return;
        }
        if (v == centerPlay) {
            // The first play starts the player. From any other state, for example after completion
            // or an error, it restarts.
            if (player.isIdle()) {
                player.start();
            } else {
                player.restart();
            }
        } else if (v == restartPause) {
            // Buffering while playing counts as playing, so the button pauses then too.
            if (player.isPlaying() || player.isBufferingPlaying()) {
                player.pause();
            } else {
                player.restart();
            }
        } else if (v == fullScreen) {
            if (player.isFullScreen()) {
                player.exitFullScreen();
                // The listener is told only after the player has switched modes.
                if (fullScreenListener != null) {
                    fullScreenListener.onExitFullScreen();
                }
            } else {
                player.enterFullScreen();
                if (fullScreenListener != null) {
                    fullScreenListener.onEnterFullScreen();
                }
            }
        } else if (v == this) {
            // A tap on empty space toggles the bar, except before playback has begun.
            if (!player.isIdle()) {
                setTopBottomVisible(!topBottomVisible);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the seek bar cancels the pending hide, so the bar stays up while the finger is
        // down.
        removeCallbacks(hideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            // Multiplying before dividing keeps precision. Example: a duration of 120000 and
            // progress 25 seek to 30000.
            player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
        }
        // Showing the bar again restarts the hide timer that the drag cancelled.
        setTopBottomVisible(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both runnables are removed so they stop running against a view that is no longer shown.
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
    }
}
