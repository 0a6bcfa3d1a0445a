/*
 * Plays one cloud video in a NiceVideoPlayer, titles the screen with its capture time, and lets
 * the user delete it on the server. initData reads the intent extras and sets up the player with a
 * CustomController. Orientation callbacks switch full screen on and off, while exitRequested and
 * unlockRequested hold off the automatic switch after a manual one. slidrInterface (swipe-back) is
 * locked in full screen or when a touch lands on the player. A confirmed delete posts mediaIds and
 * finishes with RESULT_OK on code 0.
 */
package cn.taltatra.mycar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import butterknife.BindView;
import butterknife.OnClick;

import cn.taltatra.mycar.AppConstants;
import cn.taltatra.mycar.BaseActivity;
import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.BaseResponse;
import cn.taltatra.mycar.orientation.OrientationHelper;
import cn.taltatra.mycar.nicevideoplayer.NiceVideoPlayer;
import cn.taltatra.mycar.nicevideoplayer.VideoPlayerManager;
import cn.taltatra.mycar.nicevideoplayer.FullScreenListener;
import cn.taltatra.mycar.okhttp3.HttpClient;
import cn.taltatra.mycar.okhttp3.ResultCallback;
import cn.taltatra.mycar.util.ToastUtil;
import cn.taltatra.mycar.util.DateUtils;
import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.view.CustomController;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class PlayVideoActivity extends BaseActivity implements OrientationHelper.OrientationListener, FullScreenListener {


    @BindView(R.id.player)
    NiceVideoPlayer mNiceVideoPlayer;

    /**
     * Enabled in onResume and disabled in onPause, so it must exist before the first onResume.
     */
    private OrientationHelper orientationHelper;
    private boolean exitRequested;
    private boolean unlockRequested;
    private int mediaId;
    private CustomController controller;

    /**
     * 去掉月份前导的 0
     */
    private String formatDate(String date) {
        // Removes only the zero right after 年, so the month loses its leading zero while the day
        // keeps its own; for example, 年05月09日 becomes 年5月09日.
        int len = date.length();
        if (date.indexOf("年") != -1) {
            int index = date.indexOf("年") + 1;

            String next = date.substring(index, index + 1);
            if ("0".equals(next)) {
                date = date.substring(0, index) + date.substring(index + 1, len);
            }
        }
        return date;
    }

    @Override
    public void onOrientationChanged(boolean reverse) {
        // Orientation changes are ignored unless the player is playing, paused or buffering.
        if (mNiceVideoPlayer.isPlaying()
                || mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPlaying()) {
            // Swipe-back is locked even when exitRequested stops the switch to full screen.
            if (!mNiceVideoPlayer.isFullScreen() && reverse) {
                if (!exitRequested) {
                    mNiceVideoPlayer.enterFullScreen();
                }
                slidrInterface.lock();
            } else if (mNiceVideoPlayer.isFullScreen() && !reverse) {
                if (!unlockRequested) {
                    mNiceVideoPlayer.exitFullScreen();
                    slidrInterface.unlock();
                }
            } else if (reverse) {
                unlockRequested = false;
            } else {
                exitRequested = false;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing date extra becomes -1 before formatting; the title's pattern has a line break
        // between the date and the time.
        String title = DateUtils.formatTime(PlayVideoActivity.this, getIntent().getLongExtra("date", -1), "yyyy年MM月dd日\nHH:mm");
        title = formatDate(title);
        setToolbarTitle(title);
        String playUrl = getIntent().getStringExtra("playUrl");
        String thumUrl = getIntent().getStringExtra("thumUrl");
        // The key is mediaIds even though one int is read; -1 when absent, and that value is what
        // deleteVideo sends.
        mediaId = getIntent().getIntExtra("mediaIds", -1);
        mNiceVideoPlayer.setPlayerType(111);
        mNiceVideoPlayer.continueFromLastPosition(false);
        mNiceVideoPlayer.setUp(playUrl, null);
        controller = new CustomController(this, slidrInterface);
        controller.setPlayIngBackListener(this);
        controller.setImage(thumUrl);
        mNiceVideoPlayer.setController(controller);
    }

    @Override
    protected void initListener() {
        super.initListener();
        orientationHelper = new OrientationHelper(this);
    }

    /**
     * A non-zero code shows the server's error text, code 0 returns RESULT_OK and closes the
     * screen, a null result does nothing, and a network failure shows a long toast.
     */
    public void deleteVideo() {
        Map<String, Object> map = new HashMap<>();
        map.put("mediaIds", mediaId);

        HttpClient.postIfNetworkAvailable(AppConstants.ApiUrls.deleteCloudMediaUrl, map, BaseResponse.class, new ResultCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            BaseResponse response = (BaseResponse) t;
                            if (response.getCode() != 0) {
                                ToastUtil.showToast(MyCarApplication.getInstance(), response.getErrorinfo());
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtil.showLongToast(MyCarApplication.getInstance(), "删除失败");
                    }
                }, getClass().getSimpleName()
        );
    }

    @Override
    public void onEnterFullScreen() {
        // Blocks the automatic exit from full screen until a reverse change arrives while still in
        // full screen.
        unlockRequested = true;
    }

    @Override
    public void onExitFullScreen() {
        // Blocks the automatic return to full screen until a non-reverse change arrives while
        // windowed.
        exitRequested = true;
    }

    @Override
    public void onBackPressed() {
        // Set first so that an orientation change right after the back press does not re-enter
        // full screen; the activity closes only when VideoPlayerManager does not consume the
        // press.
        exitRequested = true;
        if (!VideoPlayerManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_play_video);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null after release so the later null checks skip the player.
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.release();
            mNiceVideoPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is routed to onBackPressed and consumed, so the key and the toolbar
            // home button act the same.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationHelper.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationHelper.enable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses on leaving the screen and makes the controller's top and bottom bars visible for
        // when it returns.
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.pause();
            controller.setTopBottomVisible(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = mNiceVideoPlayer.getHeight();
        int top = mNiceVideoPlayer.getTop();

        // Despite its name, x holds the touch's Y value, which is compared with the player's
        // vertical span; for example, with top 200 and height 600, a touch at 500 locks swipe-back
        // and one at 900 unlocks it.
        int x = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触点落在播放器区域内时锁住侧滑返回
                if (x >= top && x <= (height + top)) {
                    slidrInterface.lock();
                } else {
                    slidrInterface.unlock();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @OnClick(R.id.delete_text)
    public void onViewClicked() {
        DialogHelper helper = new DialogHelper(this);
        helper.createConfirmRes(R.string.cloud_delete_video_sure).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                deleteVideo();
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {

            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        });
        helper.show();
    }
}
