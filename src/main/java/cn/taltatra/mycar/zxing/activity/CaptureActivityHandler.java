/*
 * Runs a QR scan loop between the main thread and a dedicated decode thread. The constructor
 * starts the preview and asks the camera for one frame, which is delivered to the decode thread's
 * handler. That thread tries to read a QR code from the frame's luminance and posts success or
 * failure back to this main-thread handler. A failure requests the next frame, so the loop works
 * one frame at a time; a success stops the loop and hands the result to the activity.
 * quitSynchronously ends the loop from outside.
 */
package cn.taltatra.mycar.zxing.activity;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.taltatra.mycar.activity.CaptureActivity;
import cn.taltatra.mycar.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码流程：开预览，取一帧交给解码线程，解不出再取下一帧，解出后交给 CaptureActivity。
 */
public class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Checked on the main thread: once false, late results and failures are ignored, so no new
     * frame is requested and the activity gets at most one result.
     */
    private boolean running;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        // Bound to the main looper, so results and activity calls run on the UI thread wherever
        // this is constructed.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    // arg1 and arg2 carry the preview width and height filled in by
                    // requestPreviewFrame.
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        running = true;
        cameraManager.startPreview();
        // Preview is started first because requestPreviewFrame does nothing unless the camera is
        // previewing.
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:
                running = false;
                activity.handleDecodeResult((Result) message.obj);
                break;
            case MSG_DECODE_FAILED:
                // 这一帧没有二维码，取下一帧
                cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
                break;
        }
    }

    /**
     * 在解码线程里解一帧预览数据(只用亮度)
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            // Uses the whole frame from 0,0 at full size, not just the viewfinder; only the
            // leading luminance plane of the data is read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // A frame the reader rejects with IllegalArgumentException is treated as a miss as
            // well.
            rawResult = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 没有找到
        }
        if (rawResult != null) {
            // Posted to this handler, so the outcome is handled on the main thread.
            obtainMessage(MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    private void restartPreviewAndDecode() {
        cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        activity.drawViewfinder();
    }

    /**
     * 停止预览和解码线程，等解码线程结束
     */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        // Quits the looper, then waits up to 500 ms for a decode in progress to finish before the
        // queued outcomes are removed.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops outcomes the decode thread posted before it stopped.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
