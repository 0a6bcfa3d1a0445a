/*
 * Finishes the scanning activity after five minutes without a scan, and gives feedback on each
 * scan. start arms or re-arms a delayed finish on the main looper. onActivity beeps if enabled and
 * the ringer is in normal mode, vibrates if enabled, then restarts the countdown. close cancels
 * the countdown and frees the tone generator, so a pending finish cannot fire after the activity
 * is gone.
 */
package cn.taltatra.mycar.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * 扫码界面闲置 5 分钟后关闭；每次扫到码(onActivity)时按设置响一声、震一下，并重新计时。
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private final boolean playBeep;
    private final boolean vibrate;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToneGenerator toneGenerator;

    /**
     * Posted to the main looper, so finish() runs on the UI thread.
     */
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity, boolean playBeep, boolean vibrate) {
        this.activity = activity;
        this.playBeep = playBeep;
        this.vibrate = vibrate;
    }

    /**
     * 开始计时
     */
    public void start() {
        // Removing first makes repeated calls restart the countdown instead of stacking several
        // finishes.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * 扫到了码：提示一下，重新计时
     */
    public void onActivity() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // 静音或震动模式下不响
        if (playBeep && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (toneGenerator == null) {
                // Created on the first beep and reused afterwards, at half the maximum volume on
                // the music stream.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            // The beep lasts 150 ms.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
        start();
    }

    /**
     * 停止计时，释放提示音
     */
    public void close() {
        handler.removeCallbacks(finishTask);
        // After close, a later onActivity creates a new generator.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
