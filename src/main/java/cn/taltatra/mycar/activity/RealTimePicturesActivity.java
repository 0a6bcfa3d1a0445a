/*
 * Requests a fresh pair of photos from the server, polls until they are uploaded, and shows the
 * front and back pictures. initData sends the take-photo request; its response supplies a reqNo
 * that requestTempPhoto polls with, and the one callback in sendRequest tells the two responses
 * apart by the size of the shared params map. A finished poll hands both URLs to showPhotos, which
 * loads them with Glide; each PhotoLoadListener hides its card's loading overlay and reveals the
 * save button. onDestroy nulls params and clears the handler, stopping pending polls and late
 * successful responses.
 */
package cn.taltatra.mycar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.TempPhotoBean;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.AlbumSaver;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RealTimePicturesActivity extends BaseActivity {

    private ImageView photoImage0;

    private TextView loadingText0;

    private ProgressBar progress0;

    private ImageView tipIcon0;

    private View picture0View;

    private ImageView photoImage1;

    private TextView loadingText1;

    private ProgressBar progress1;

    private ImageView tipIcon1;

    private View picture1View;

    /**
     * Static so that the static nested PhotoLoadListener can reach them; setupViews reassigns them
     * each time it runs.
     */
    private static LinearLayout loadingLayout0;
    private static LinearLayout loadingLayout1;

    private static Button saveButton;

    /**
     * Holds only the most recent listener; showPhotos overwrites it for the back picture.
     */
    private PhotoLoadListener photoListener;
    /**
     * Shared by both requests and mutated in place: its size after sendRequest, 2 or 3 entries, is
     * how onSuccess decides which response it got. onDestroy sets it to null as the signal that
     * the screen is gone.
     */
    private Map<String, Object> params = new HashMap<>();
    //照片请求时的编号
    private String reqNo;
    /**
     * Counts re-polls after an uploading status; never reset, so one screen instance allows three
     * in total.
     */
    private int retryCount;
    private Handler handler = new Handler();
    private String frontPhotoUrl;
    private String backPhotoUrl;
    /**
     * Key 0 holds the front URL and key 1 the back URL, only for URLs that were non-empty; this is
     * what the save button writes to the album.
     */
    private SparseArray<String> photoUrls = new SparseArray<>();

    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle("实时拍照");
        saveButton = (Button) this.findViewById(R.id.button_save);
        picture0View = findViewById(R.id.picture_0);
        // Both cards include the same layout, so each child is looked up inside its own card view
        // to get the right copy of the shared ids.
        photoImage0 = (ImageView) picture0View.findViewById(R.id.photo_image);
        loadingLayout0 = (LinearLayout) picture0View.findViewById(R.id.lv_loading_photo);
        progress0 = (ProgressBar) picture0View.findViewById(R.id.progress);
        tipIcon0 = (ImageView) picture0View.findViewById(R.id.iv_tip);
        loadingText0 = (TextView) picture0View.findViewById(R.id.tv_loading);

        picture1View = findViewById(R.id.picture_1);
        photoImage1 = (ImageView) picture1View.findViewById(R.id.photo_image);
        loadingLayout1 = (LinearLayout) picture1View.findViewById(R.id.lv_loading_photo);
        progress1 = (ProgressBar) picture1View.findViewById(R.id.progress);
        tipIcon1 = (ImageView) picture1View.findViewById(R.id.iv_tip);
        loadingText1 = (TextView) picture1View.findViewById(R.id.tv_loading);
        loadingText1.setText(R.string.take_picture_1);
    }

    @Override
    protected void initData() {
        super.initData();
        // A negative network type is treated as offline: only a toast is shown and no request is
        // sent.
        if (NetworkUtils.getNetworkType(MyCarApplication.getInstance()) < 0) {
            ToastUtil.showToast(MyCarApplication.getInstance(), R.string.network_error_message);
        } else {
            params.clear();
            sendRequest(AppConstants.ApiUrls.takePhotoUrl, params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_real_time_pictures);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoListener != null) {
            photoListener = null;
        }
        // Drops any delayed requestTempPhoto still queued, so no poll starts after the screen
        // closes.
        handler.removeCallbacksAndMessages(null);
        params.clear();
        params = null;
    }

    private void showLoadError(String msg) {
        progress0.setVisibility(View.GONE);
        progress1.setVisibility(View.GONE);
        tipIcon0.setVisibility(View.VISIBLE);
        tipIcon1.setVisibility(View.VISIBLE);
        loadingText0.setText(R.string.take_picture_fail0);
        loadingText1.setText(R.string.take_picture_fail1);
        ToastUtil.showToast(MyCarApplication.getInstance(), msg);
    }

    /**
     * Polls with the reqNo from the take-photo response; after sendRequest adds sid and token the
     * map holds three entries.
     */
    private void requestTempPhoto() {
        params.clear();
        params.put("reqNo", reqNo);
        sendRequest(AppConstants.ApiUrls.getTempPhotoUrl, params);
    }

    /**
     * The params argument is always the activity's own map in this class, so the entries added
     * here change the size that onSuccess reads.
     */
    public void sendRequest(String url, Map<String, Object> params) {
        params.put("sid", MyCarApplication.getInstance().getUserInfo().getSid());
        params.put("token", MyCarApplication.getInstance().getUserInfo().getToken());
        HttpClient.postIfNetworkAvailable(url, params, TempPhotoBean.class, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // onDestroy 已把 params 置空：页面关掉后迟到的回答不再处理
                if (RealTimePicturesActivity.this.params == null) return;
                TempPhotoBean bean = (TempPhotoBean) obj;
                if (bean == null || bean.getCode() != 0) {
                    showLoadError(bean != null ? bean.getErrorinfo() : "获取失败，请重试");
                    return;
                }
                TempPhotoBean.DataBean data = bean.getData();
                if (data == null) return;
                // Example: the take-photo request leaves sid and token, size 2; a poll leaves
                // reqNo, sid and token, size 3. Any other size is ignored.
                switch (RealTimePicturesActivity.this.params.size()) {
                    case 2://第一次请求的返回结果:获取照片编号, 然后进行第二次请求
                        reqNo = data.getReqNo();
                        requestTempPhoto();
                        break;
                    case 3://第二次请求的返回结果:告知服务端拍照状态, 根据返回的url显示图片
                        String status = data.getStatus();
                        if ("finished".equals(status)) {
                            frontPhotoUrl = bean.getData().getFrontPhoto();
                            backPhotoUrl = bean.getData().getBackPhoto();
                            showPhotos(frontPhotoUrl, backPhotoUrl);
                        } else if ("uploading".equals(status) && retryCount < 3) {
                            retryCount++;
                            // 设备还在上传，隔一秒再问
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestTempPhoto();
                                }
                            }, 1000);
                        } else {
                            showLoadError("获取失败，请重试");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                showLoadError("获取失败，请重试");
            }
        }, getClass().getSimpleName());
    }

    //显示照片
    public void showPhotos(String frontUrl, String backUrl) {
        photoUrls.clear();
        // photoUrls is cleared before this check, so a finishing screen ends up with nothing to
        // save.
        if (isFinishing()) return;
        if (TextUtils.isEmpty(frontUrl)) {
            picture0View.setVisibility(View.GONE);
        } else {
            photoUrls.put(0, frontUrl);
            picture0View.setVisibility(View.VISIBLE);
            photoListener = new PhotoLoadListener(0);
            Glide.with(this)
                    .load(frontUrl)
                    .listener(photoListener)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoImage0);
        }
        if (TextUtils.isEmpty(backUrl)) {
            picture1View.setVisibility(View.GONE);
        } else {
            photoUrls.put(1, backUrl);
            picture1View.setVisibility(View.VISIBLE);
            photoListener = new PhotoLoadListener(1);
            Glide.with(this)
                    .load(backUrl)
                    .listener(photoListener)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(photoImage1);
        }
    }

    /**
     * Static, so it holds no reference to the activity and reaches the views through the static
     * fields instead; position 0 means the front card, anything else the back.
     */
    public static class PhotoLoadListener implements RequestListener {
        private int position;

        public PhotoLoadListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide carry on with its usual failure handling; the loading
            // overlay stays visible.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (position == 0) {
                loadingLayout0.setVisibility(View.GONE);
            } else {
                loadingLayout1.setVisibility(View.GONE);
            }
            // The save button appears as soon as either picture is ready.
            saveButton.setVisibility(View.VISIBLE);
            // Returning false lets Glide set the picture into the target as usual.
            return false;
        }
    }

    @OnClick(R.id.button_save)
    public void onViewClicked() {
        AlbumSaver.saveImagesToAlbum(photoUrls, this);
    }
}
