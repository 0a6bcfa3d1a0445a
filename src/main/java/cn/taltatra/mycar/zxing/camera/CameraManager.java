/*
 * Wraps the older android.hardware.Camera API for scanning. openDriver opens the default camera
 * once, attaches the preview surface, rotates the preview to match the screen, and turns on
 * continuous focus when asked and supported. startPreview and stopPreview toggle a previewing flag
 * that requestPreviewFrame checks before arming a one-shot frame callback. getFramingRect computes
 * and caches the viewfinder square. Every public method is synchronized on this instance.
 */
package cn.taltatra.mycar.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的后置摄像头：打开、预览、取一帧预览数据交给解码线程。
 */
public class CameraManager {

    private final Context context;
    /**
     * Only a request: continuous focus is set only if the camera lists it among its modes.
     */
    private final boolean autoFocus;
    private Camera camera;
    private Rect framingRect;
    /**
     * Tracks whether preview has started since the last stop or close, so repeated start and stop
     * calls do nothing.
     */
    private boolean previewing;

    /**
     * @param autoFocus 相机支持时打开连续自动对焦
     */
    public CameraManager(Context context, boolean autoFocus) {
        this.context = context;
        this.autoFocus = autoFocus;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 打开摄像头，预览画到 holder 上
     *
     * @throws IOException 没有摄像头或打不开
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Reuses an open camera, so a second call only rebinds the surface and reapplies the
        // settings.
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        theCamera.setDisplayOrientation(getDisplayOrientation());
        Camera.Parameters parameters = theCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            theCamera.setParameters(parameters);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Releasing the camera ends its preview, so the flag is reset to match.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览：数据(byte[] NV21)、宽、高装进 message 发给 handler
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: a single frame is delivered and the callback clears itself, so every
            // failed decode must request again.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    // Width goes in arg1, height in arg2 and the bytes in obj, the layout the
                    // decode handler reads.
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 取景框：屏幕中间的正方形，边长为屏宽的 5/8
     */
    public synchronized Rect getFramingRect() {
        // Computed once and cached, so a later screen rotation does not change it.
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // E.g. 1080×1920: size = 1080*5/8 = 675, left = (1080-675)/2 = 202, top = (1920-675)/3
            // = 415, so the square sits a third of the way down rather than centred.
            int size = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - size) / 2;
            int top = (dm.heightPixels - size) / 3;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 按屏幕方向转预览画面(后置摄像头)
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the mounting angle of camera id 0.
        Camera.getCameraInfo(0, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Adding 360 keeps the result non-negative; e.g. a sensor at 90 with the screen at 0 gives
        // 90, and with the screen at 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
