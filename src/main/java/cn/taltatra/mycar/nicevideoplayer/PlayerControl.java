package cn.taltatra.mycar.nicevideoplayer;

import java.util.Map;

/**
 * 播放器控制接口
 */

public interface PlayerControl {

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 音频是否静音
     */
    boolean isMuted();

    /**
     * 处于未播放状态
     */
    boolean isIdle();

    /**
     * 处于准备中状态
     */
    boolean isPreparing();

    /**
     * 处于正在播放状态
     */
    boolean isPlaying();

    /**
     * 处于暂停播放状态
     */
    boolean isPaused();

    /**
     * 处于缓冲暂停状态
     */
    boolean isBufferingPaused();

    /**
     * 处于缓冲播放状态，即正在加载数据
     */
    boolean isBufferingPlaying();

    /**
     * 处于错误状态
     */
    boolean isError();

    /**
     * 处于播放完成状态
     */
    boolean isCompleted();

    /**
     * 是否全屏状态
     */
    boolean isFullScreen();

    /**
     * 是否处于小窗口播放状态
     */
    boolean isTinyWindow();

    /**
     * 获取视频已缓冲百分比
     */
    int getBufferPercentage();

    /**
     * 进入全屏模式
     */
    void enterFullScreen();

    /**
     * 退出全屏
     * @return true 退出成功
     *         false 退出失败
     */
    boolean exitFullScreen();

    /**
     * 退出小窗口播放
     * @return true 退出成功
     *         false 退出失败
     */
    boolean exitTinyWindow();

    /**
     * 释放播放器
     */
    void releasePlayer();

    /**
     * 设置播放数据
     * @param url 视频地址
     * @param headers 视频请求头
     */
    void setDataSource(String url, Map<String, String> headers);

    /**
     * 重新开始播放
     */
    void restart();

    /**
     * 获取当前播放位置
     */
    long getCurrentPosition();

    /**
     * 获取视频长度
     */
    long getDuration();

    /**
     * 从指定位置继续播放
     *
     * @param position
     */
    void resumeFrom(long position);

    /**
     * 跳转播放
     *
     * @param position
     */
    void seekTo(long position);

    /**
     * 设置声音大小
     *
     * @param volume
     */
    void setVolume(int volume);

    int getVolume();
    int getMaxVolume();

    boolean isControllerShown();
}
