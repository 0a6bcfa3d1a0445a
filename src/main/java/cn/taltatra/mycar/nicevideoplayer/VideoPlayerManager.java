/*
 * Lazily created, synchronized singleton that tracks at most one active NiceVideoPlayer. It
 * releases the previous player whenever a different one becomes current, and it lets the back key
 * close full-screen or tiny-window mode first.
 */
package cn.taltatra.mycar.nicevideoplayer;

// 视频播放管理器
public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private NiceVideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * 设置当前正在播放的视频播放面板。
     *
     * @param niceVideoPlayer 视频播放面板
     */
    public void setCurrentPlayer(NiceVideoPlayer niceVideoPlayer) {
        // Registering the same player again is a no-op, so the player is not released
        // mid-playback.
        if (currentPlayer != niceVideoPlayer) {
            releaseCurrentPlayer();
            currentPlayer = niceVideoPlayer;
        }
    }

    /**
     * 释放当前正在播放的视频
     */
    public void releaseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /**
     * 返回键处理。
     *
     * @return true 视频退出了全屏或小窗口；false 没有
     */
    public boolean onBackPressed() {
        if (currentPlayer != null) {
            // Full screen is checked before tiny window; a false return lets the caller handle
            // back normally.
            if (currentPlayer.isFullScreen()) {
                return currentPlayer.exitFullScreen();
            } else if (currentPlayer.isTinyWindow()) {
                return currentPlayer.exitTinyWindow();
            }
        }
        return false;
    }

}
