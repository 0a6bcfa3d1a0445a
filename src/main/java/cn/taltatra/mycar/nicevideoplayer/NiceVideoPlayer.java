/*
 * Plays a URL with MediaPlayer onto a TextureView inside a black inner container, with a
 * CustomController laid over it. The controller is told of every state and mode change. start only
 * builds the audio manager, the player and the TextureView; the actual open comes later from
 * onSurfaceTextureAvailable. From then on, MediaPlayer listeners drive mCurrentState through
 * preparing, playing, buffering, completed or error. Full screen moves the whole container into
 * the activity's content view, keeping the SurfaceTexture so playback is not reopened. release
 * saves the position, leaves any special mode and tears everything down to idle.
 */
package cn.taltatra.mycar.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.taltatra.mycar.view.CustomController;

import java.io.IOException;
import java.util.Map;

/**
 * 视频播放器：MediaPlayer 播放，画面画在 TextureView 上，控制器盖在上面。
 */
public class NiceVideoPlayer extends FrameLayout implements PlayerControl, TextureView.SurfaceTextureListener {

    /** 播放错误 */
    public static final int STATE_ERROR = -1;
    /** 播放未开始 */
    public static final int STATE_IDLE = 0;
    /** 播放准备中 */
    public static final int STATE_PREPARING = 1;
    /** 播放准备就绪 */
    public static final int STATE_PREPARED = 2;
    /** 正在播放 */
    public static final int STATE_PLAYING = 3;
    /** 暂停播放 */
    public static final int STATE_PAUSED = 4;
    /** 正在缓冲(播放器正在播放时，缓冲区数据不足，进行缓冲) */
    public static final int STATE_BUFFERING_PLAYING = 5;
    /** 正在缓冲(播放器暂停时缓冲区数据不足) */
    public static final int STATE_BUFFERING_PAUSED = 6;
    /** 播放完成 */
    public static final int STATE_COMPLETED = 7;

    /** 普通模式 */
    public static final int MODE_NORMAL = 10;
    /** 全屏模式 */
    public static final int MODE_FULL_SCREEN = 11;
    /** 小窗口模式 */
    public static final int MODE_TINY_WINDOW = 12;

    /** 播放器类型；这里只有系统 MediaPlayer，类型只被记下 */
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private int mPlayerType = TYPE_NATIVE;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;

    private Context mContext;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    /**
     * Holds the TextureView and the controller. This container, not the player view itself, is
     * what moves in and out of full screen.
     */
    private FrameLayout mContainer;
    private TextureView mTextureView;
    private CustomController mController;
    /**
     * Kept from the first onSurfaceTextureAvailable until releasePlayer; null here means the
     * player has not been opened yet.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Created once from mSurfaceTexture and reused when restart reopens the player.
     */
    private Surface mSurface;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * Written only by the buffering listener; releasePlayer does not clear it.
     */
    private int mBufferPercentage;
    private boolean continueFromLastPosition = true;
    /**
     * Position in milliseconds to seek to once prepared. Zero means none, and it is cleared after
     * use.
     */
    private long skipToPosition;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mContainer, params);
    }

    /**
     * Only stores the values; they are read when the player opens, so they must be set before
     * start.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(CustomController controller) {
        // Removing the previous controller first keeps only one controller in the container. reset
        // then puts the new one in its starting look before it is linked to this player and added
        // above the video.
        mContainer.removeView(mController);
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mController, params);
    }

    /**
     * 设置播放器类型
     *
     * @param playerType TYPE_IJK 或 TYPE_NATIVE
     */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    /**
     * 是否从上一次的位置继续播放
     */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        setUp(url, headers);
    }

    @Override
    public void start() {
        // Only the idle state may start, so a second call while preparing or playing is only
        // logged and never builds a second player.
        if (mCurrentState == STATE_IDLE) {
            VideoPlayerManager.getInstance().setCurrentPlayer(this);
            initAudioManager();
            initMediaPlayer();
            // Nothing is opened here: once the TextureView is attached, onSurfaceTextureAvailable
            // opens the player on the new surface.
            initTextureView();
        } else {
            Logger.debug("NiceVideoPlayer只有在mCurrentState == STATE_IDLE时才能调用start方法.");
        }
    }

    @Override
    public void restart() {
        // Paused and buffering-paused resume in place. Completed or error needs a full reopen,
        // which goes back through preparing and the saved-position seek.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // reset returns MediaPlayer to its idle state so that openMediaPlayer can call
            // setDataSource again.
            mMediaPlayer.reset();
            openMediaPlayer();
        } else {
            Logger.debug("NiceVideoPlayer在mCurrentState == " + mCurrentState + "时不能调用restart()方法.");
        }
    }

    @Override
    public void resumeFrom(long position) {
        // The position is applied in onPrepared after the saved-position seek, so it wins. With a
        // saved 30000 and resumeFrom(5000), the player seeks to 30000 and then to 5000. Passing 0
        // sets nothing, so the saved position is used. If start refuses because the player is not
        // idle, the value stays and is applied at the next prepare.
        skipToPosition = position;
        start();
    }

    @Override
    public void pause() {
        // Pausing while buffering is recorded as buffering-paused, so BUFFERING_END later lands on
        // paused instead of playing. Other states are ignored.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            // The long is cast to the int milliseconds that MediaPlayer.seekTo takes; before start
            // there is no player and the call does nothing.
            mMediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // Flags 0 change the music stream volume without showing the system volume UI. The
            // level applies device-wide, not just to this player.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public int getVolume() {
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public int getMaxVolume() {
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public boolean isMuted() {
        // Muted means the music stream volume itself is 0. Since getVolume also returns 0 before
        // the audio manager exists, an unstarted player reports muted.
        return getVolume() == 0;
    }

    @Override
    public boolean isControllerShown() {
        return mController != null && mController.isShown();
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public long getDuration() {
        // Returns 0 before start and after releasePlayer, when there is no player.
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private void initAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Focus is requested once per audio manager with no listener, so focus loss is not
            // reported back. releasePlayer abandons it and clears the manager, so the next start
            // requests it again.
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void initMediaPlayer() {
        // Created once and reused; restart relies on it staying non-null between start and
        // releasePlayer.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void initTextureView() {
        if (mTextureView == null) {
            mTextureView = new TextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
        }
        // Removing first makes re-adding work when the view already has this parent. Index 0 keeps
        // the video under the controller added in setController.
        mContainer.removeView(mTextureView);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mTextureView, 0, params);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture opens the player. Later ones arrive after the view was detached and
        // reattached, as in the full-screen move; the saved texture is then put back instead, so
        // playback goes on without reopening.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            openMediaPlayer();
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    /**
     * Returning true lets the TextureView release the texture, and that happens only after
     * releasePlayer has cleared mSurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 保留 SurfaceTexture，全屏切换时画面接着用
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openMediaPlayer() {
        // 屏幕常亮
        mContainer.setKeepScreenOn(true);
        // All five listeners are attached before prepareAsync, so no callback from this open is
        // missed.
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        try {
            // Any failure from here on, including a null URL surfacing as a runtime exception, is
            // caught below and becomes the error state instead of a crash.
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(mUrl), mHeaders);
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            mMediaPlayer.setSurface(mSurface);
            // prepareAsync returns at once; playback begins in mOnPreparedListener.
            mMediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            Logger.error("打开播放器发生错误", e);
            changeState(STATE_ERROR);
        }
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // PREPARED is reported and at once replaced by PLAYING, so the controller sees both in
            // order.
            changeState(STATE_PREPARED);
            mp.start();
            changeState(STATE_PLAYING);
            // 从上次的保存位置播放
            if (continueFromLastPosition) {
                // Runs on every prepare while the flag is on, including the reopen done by
                // restart.
                mp.seekTo((int) PlayerUtils.getSavedPosition(mContext, mUrl));
            }
            // 跳到指定位置播放
            if (skipToPosition != 0) {
                mp.seekTo((int) skipToPosition);
                // Cleared so that a later restart does not jump to the same place again.
                skipToPosition = 0;
            }
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            changeState(STATE_COMPLETED);
            // 清除屏幕常亮
            mContainer.setKeepScreenOn(false);
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // 直播流播放时去调用mediaPlayer.getDuration会导致-38和-2147483648错误，忽略该错误
            if (what != -38 && what != Integer.MIN_VALUE && extra != -38 && extra != Integer.MIN_VALUE) {
                changeState(STATE_ERROR);
                Logger.debug("onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
            }
            // Returning true marks every error as handled, the ignored ones included, so
            // MediaPlayer does not go on to call the completion listener.
            return true;
        }
    };

    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // 播放器开始渲染
                changeState(STATE_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // MediaPlayer暂时不播放，以缓冲更多的数据
                if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                    // A pause during playback has already set PAUSED, so buffering then counts as
                    // paused. Any other state, preparing included, counts as playing.
                    changeState(STATE_BUFFERING_PAUSED);
                } else {
                    changeState(STATE_BUFFERING_PLAYING);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // 填充缓冲区后，MediaPlayer恢复播放/暂停
                if (mCurrentState == STATE_BUFFERING_PLAYING) {
                    changeState(STATE_PLAYING);
                }
                if (mCurrentState == STATE_BUFFERING_PAUSED) {
                    changeState(STATE_PAUSED);
                }
            }
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    /**
     * Every state change made through here reaches the controller. releasePlayer writes
     * mCurrentState directly and so skips this notice.
     */
    private void changeState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(mCurrentState);
        }
    }

    private void changeMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) {
            mController.onPlayModeChanged(mCurrentMode);
        }
    }

    /**
     * 全屏：隐藏ActionBar、状态栏，横屏，把播放器容器挪到 android.R.id.content 上。
     */
    @Override
    public void enterFullScreen() {
        // A second call while in full screen does nothing, so the container is never added to the
        // content view twice.
        if (mCurrentMode == MODE_FULL_SCREEN) return;
        PlayerUtils.enterFullScreen(mContext);
        Activity activity = PlayerUtils.scanForActivity(mContext);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Moving the container detaches the TextureView. onSurfaceTextureDestroyed keeps the
        // texture, and onSurfaceTextureAvailable puts it back once the view is attached in its new
        // place.
        this.removeView(mContainer);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(mContainer, params);
        changeMode(MODE_FULL_SCREEN);
    }

    /**
     * 退出全屏：恢复竖屏，把容器放回播放器里。
     *
     * @return true 退出全屏.
     */
    @Override
    public boolean exitFullScreen() {
        // Returns false when not in full screen, so callers can tell whether anything was undone.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            PlayerUtils.exitFullScreen(mContext);
            Activity activity = PlayerUtils.scanForActivity(mContext);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            contentView.removeView(mContainer);
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(mContainer, params);
            changeMode(MODE_NORMAL);
            return true;
        }
        return false;
    }

    /**
     * 这里没有进入小窗口的入口，所以只在小窗口时才退出。
     */
    @Override
    public boolean exitTinyWindow() {
        if (mCurrentMode == MODE_TINY_WINDOW) {
            changeMode(MODE_NORMAL);
            return true;
        }
        return false;
    }

    @Override
    public void releasePlayer() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        if (mMediaPlayer != null) {
            // The player is released before its surface and texture, so it no longer draws into
            // them when they are freed.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The TextureView object itself is kept; the next start adds it back.
        mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // Set without changeState, so the controller is not told here; release resets the
        // controller itself afterwards.
        mCurrentState = STATE_IDLE;
    }

    public void release() {
        // 保存播放位置
        if (isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()) {
            PlayerUtils.savePosition(mContext, mUrl, getCurrentPosition());
        } else if (isCompleted()) {
            PlayerUtils.savePosition(mContext, mUrl, 0);
        }
        // 退出全屏或小窗口
        if (isFullScreen()) {
            exitFullScreen();
        }
        if (isTinyWindow()) {
            exitTinyWindow();
        }
        // Set directly, so no extra mode change reaches the controller beyond those sent by the
        // exit calls.
        mCurrentMode = MODE_NORMAL;

        // 释放播放器
        releasePlayer();

        // 恢复控制器
        if (mController != null) {
            mController.reset();
        }
    }
}
