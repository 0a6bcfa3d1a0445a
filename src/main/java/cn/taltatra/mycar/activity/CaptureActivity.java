/*
 * Scans a code from the camera preview or from an album image and acts on the decoded text
 * according to the static scanType. Surface callbacks request the camera permission, and
 * onPermissionResult and onResume open the camera through initCamera. CaptureActivityHandler then
 * drives preview decoding, and onPause stops it before the driver closes. Album picks return
 * through onActivityResult into an ImageDecodeTask, whose callback joins the same
 * handleDecodeResult path. With scanType 100 the text goes to the device-activation API and a
 * success updates the stored user and posts events; with 200 the text is posted as a CodedLabel
 * event.
 */
package cn.taltatra.mycar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.event.CodedLabel;
import cn.taltatra.mycar.event.NoOpRecord;
import cn.taltatra.mycar.event.TypedLabel;
import cn.taltatra.mycar.bean.ActiveDeviceBean;
import cn.taltatra.mycar.bean.UserInfo;
import cn.taltatra.mycar.imgselectlib.ImgSelActivity;
import cn.taltatra.mycar.imgselectlib.ImgSelConfig;
import cn.taltatra.mycar.util.ImgSelHelper;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.zxing.activity.CaptureActivityHandler;
import cn.taltatra.mycar.zxing.camera.CameraManager;
import cn.taltatra.mycar.zxing.decode.ImageDecodeTask;
import cn.taltatra.mycar.zxing.utils.InactivityTimer;
import cn.taltatra.mycar.zxing.view.ViewfinderView;

import com.google.zxing.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫描界面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, ImageDecodeTask.DecodeCallback {

    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    @BindView(R.id.toolbar_right_icon)
    TextView mToolbarRightIcon;
    @BindView(R.id.viewfinder_view)
    ViewfinderView mViewfinderView;
    private CameraManager cameraManager;
    private InactivityTimer inactivityTimer;

    private ImageDecodeTask decodeTask;

    private CaptureActivityHandler captureHandler;
    private SurfaceHolder surfaceHolder;
    private ImgSelConfig albumConfig;
    /**
     * This is static, so a value set by setScanType stays for every later instance until it is
     * changed. 100 selects device binding and 200 selects returning the code through an event.
     */
    private static int scanType = 100;

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume only opens the camera while it is
     * set, since initCamera needs a live surface.
     */
    private boolean surfaceReady;
    private Map<String, Object> requestParams = new HashMap<>();
    private UserInfo userInfo;
    /**
     * Read from the "bind" intent extra. When true, a scan in mode 100 reports success and closes
     * without sending any request.
     */
    private boolean bindMode;

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returning early when the driver is already open keeps the permission callback and
        // onResume from opening it twice.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is created once per open; onPause nulls it, so the next open builds a
            // new one.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (Exception ioe) {
            // the camera could not be opened; the preview stays inactive
        }
    }

    public static void setScanType(int type) {
        scanType = type;
    }

    public void handleDecodeResult(Result rawResult) {
        if (rawResult != null && !TextUtils.isEmpty(rawResult.getText())) {
            // Any non-empty result resets the inactivity timer. A scanType other than 100 or 200
            // does nothing more and leaves the screen open.
            inactivityTimer.onActivity();
            if (scanType == 100) {
                if (bindMode) {
                    ToastUtil.showToast(getApplicationContext(), "绑定成功");
                    finish();
                } else {
                    // The shared map is cleared so that only scanCode, plus the sid and token
                    // added in postBindRequest, are sent.
                    requestParams.clear();
                    requestParams.put("scanCode", (rawResult.getText()));
                    setLoadingDialog(true, "正在绑定...");
                    postBindRequest(AppConstants.ApiUrls.activeDeviceUrl, requestParams);
                }
            } else if (scanType == 200) {
                // 通知更新
                CodedLabel typedLabel = new CodedLabel(scanType, rawResult.getText());
                EventBus.getDefault().post(typedLabel);
                finish();
            }
        } else {
            // A null or empty result closes the screen, so the user has to reopen it to scan
            // again.
            ToastUtil.showToast("无法识别，请重试");
            finish();
        }
    }

    /**
     * 绑定设备请求
     *
     * @param url
     * @param params
     */
    public void postBindRequest(String url, Map<String, Object> params) {
        if (isNetworkAvailable()) {
            // Credentials are written into the caller's map, so the params passed in are changed
            // by this call.
            params.put("sid", userInfo.getSid());
            params.put("token", userInfo.getToken());
            HttpClient.post(url, params, ActiveDeviceBean.class, new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    setLoadingDialog(false, "");
                    ActiveDeviceBean bean = ((ActiveDeviceBean) object);
                    // Only code 0 counts as success. With a scanType other than 100, a successful
                    // reply just hides the dialog and leaves the screen open.
                    if (bean != null && bean.getCode() == 0) {
                        if (scanType == 100) {
                            // The bind flag is persisted with update and pushed into the
                            // application's UserInfo before the events are posted.
                            userInfo.setBind(true);
                            userInfo.update(userInfo.getId());
                            MyCarApplication.getInstance().setUserInfo(userInfo);

                            ToastUtil.showToast(getApplicationContext(), "绑定成功");
                            EventBus.getDefault().post(new NoOpRecord());
                            // This TypedLabel is built with -1 and carries the new deviceId as its
                            // text.
                            TypedLabel typedLabel = new TypedLabel(-1);
                            typedLabel.setText(bean.getData().getDeviceId());
                            EventBus.getDefault().post(typedLabel);

                            finish();
                        }
                    } else {
                        // A non-zero code shows the server's errorinfo and keeps the screen open;
                        // a null bean shows the generic failure text.
                        ToastUtil.showToast(getApplicationContext(), bean != null ? bean.getErrorinfo() : "请求失败，请重试");
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    setLoadingDialog(false, "");
                    ToastUtil.showToast(getApplicationContext(), "请求失败，请重试");
                    // Unlike a rejected bind, a transport failure closes the screen.
                    finish();
                }
            });
        } else {
            // When offline, the dialog is hidden, nothing is sent and the screen stays open.
            setLoadingDialog(false, "");
            ToastUtil.showToast(getApplicationContext(), "请求失败，请重试");
        }
    }

    @Override
    public void onDecodeComplete(Result rawResult) {
        // The finished task is cancelled before its result is handled; onDestroy also cancels it
        // if it is still set.
        decodeTask.cancel(true);
        handleDecodeResult(rawResult);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The generic title is set first. Only in mode 100 is it replaced and the album button
        // shown.
        setTitleRes(R.string.scan_title1);
        if (scanType == 100) {
            setTitleRes(R.string.scan_title);
            mToolbarRightIcon.setVisibility(View.VISIBLE);
            mToolbarRightIcon.setText(R.string.scan_album);
        }
    }

    @Override
    public void onPermissionResult(int requestCode) {
        switch (requestCode) {
            // 120 is the request code passed with the camera permission request in surfaceCreated.
            // The camera is opened here, and again in onResume after a pause that kept the surface.
            case 120:
                initCamera(surfaceHolder);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        bindMode = getIntent().getBooleanExtra("bind", false);
        userInfo = MyCarApplication.getInstance().getUserInfo();
        // initialize camera
        cameraManager = new CameraManager(getApplication(), true);
        mViewfinderView.setCameraManager(cameraManager);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        inactivityTimer = new InactivityTimer(this, true, true);

        captureHandler = null;

        inactivityTimer.start();

        // Registering the callback last means surfaceCreated, which starts the permission request,
        // runs only after cameraManager and the timer exist.
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mToolbarRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album config is built on the first tap and then reused. Request code 1001
                // ties the picker's result to onActivityResult.
                if (albumConfig == null) {
                    albumConfig = ImgSelHelper.buildConfig(MyCarApplication.getInstance(), false, false, false);
                }
                ImgSelActivity.startActivity(CaptureActivity.this, albumConfig, 1001);
            }
        });
    }


    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is decoded, asynchronously, and its result comes back
        // through onDecodeComplete.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                decodeTask = new ImageDecodeTask();
                decodeTask.setCallback(this);
                decodeTask.execute(pathList.get(0));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_scan);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inactivityTimer != null)
            inactivityTimer = null;
        if (cameraManager != null)
            cameraManager = null;
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceReady) {
            initCamera(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped and its queued messages are dropped before closeDriver
        // releases the camera.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler.removeCallbacksAndMessages(null);
            captureHandler = null;
        }
        if (inactivityTimer != null)
            inactivityTimer.close();
        cameraManager.closeDriver();
        // If the surface is already gone, the callback is removed here; onDestroy removes it as
        // well.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from asking for the permission again while the
        // surface is still marked ready.
        if (!surfaceReady) {
            surfaceReady = true;
            requestPermission(R.string.perssion_camera_tip, true, 120, Manifest.permission.CAMERA);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume skip initCamera until a new surface is
        // created.
        surfaceReady = false;
    }
}
