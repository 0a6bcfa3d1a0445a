/*
 * Gives every screen shared plumbing: it registers with MyCarApplication for the activity's
 * lifetime, sets up a toolbar with an up button and an optional custom title view, adds a
 * swipe-to-close gesture, builds a progress dialog on demand, reuses one alert dialog, checks the
 * network and runs a runtime permission flow. askPermissions saves the tip and the finish flag in
 * fields. It then either calls handlePermissionRequest at once or leaves
 * onRequestPermissionsResult to read those fields back when the system answers. Many public
 * methods only forward to one implementation, so a change there reaches all of them.
 */
package cn.taltatra.mycar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.NetworkUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrInterface;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. A subclass calls initLayout (or setContentLayout / setLayout) in
 * onCreate right after super.onCreate; that sets the content, binds the views, sets up the toolbar
 * and the swipe-back gesture. The setup hooks run later, from onPostCreate, in this order:
 * initToolbar, initTitleBar, initView, initViews, setupViews, initData, initListener,
 * initListeners, setListeners.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Built in onCreate and shared by showMessage, showMessageDialog and showPermissionTip, so
     * each call rebuilds the same helper; those methods need onCreate to have run, since the field
     * is null until then.
     */
    protected DialogHelper alertDialog;
    protected DialogHelper dialogHelper;
    /**
     * Found by R.id.tool_bar in initLayout; stays null when the layout has no such view, and then
     * no action bar is installed.
     */
    protected Toolbar toolbar;
    /**
     * Optional custom title view; when present, setToolbarTitle writes into it instead of the
     * activity title.
     */
    private TextView toolbarTitle;
    /**
     * Created by the first showProgressDialog call and kept afterwards, so a hide dismisses the
     * same dialog that a show opened.
     */
    private DialogHelper progressDialog;

    /**
     * 右滑关闭的锁。The other four names hold the same object.
     */
    protected SlidrInterface slidrInterface;
    /**
     * All five are null until initLayout runs, so a subclass must lock or unlock the gesture only
     * after calling it.
     */
    protected SlidrInterface slideLock;
    protected SlidrInterface swipeLock;
    protected SlidrInterface swipeBackLayout;
    protected SlidrInterface lockable;

    /**
     * Tip of the running permission request; 0 hands a refusal to showPermissionRationale.
     */
    private int permissionTipRes;
    /**
     * Copied from the latest askPermissions call and read in onRequestPermissionsResult; being one
     * field, a second request started before the first answers replaces the first one's setting.
     */
    private boolean finishOnRefuse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alertDialog = new DialogHelper(this);
        // Paired with removeActivity in onDestroy, so MyCarApplication holds this activity only
        // between these two callbacks.
        MyCarApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyCarApplication.getInstance().removeActivity(this);
    }

    /**
     * Must run before onPostCreate, because the hooks there expect bound views and a configured
     * toolbar; ButterKnife.bind comes after setContentView since it looks views up in the inflated
     * layout.
     */
    public void initLayout(int layoutRes) {
        setContentView(layoutRes);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        // getSupportActionBar is only non-null after setSupportActionBar, which is why both calls
        // sit inside this branch; layouts without R.id.tool_bar skip the whole setup.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 有自己的标题控件时不显示 ActionBar 的标题
            getSupportActionBar().setDisplayShowTitleEnabled(toolbarTitle == null);
        }
        // Slidr.attach adds the swipe-to-close gesture to this activity and returns the handle
        // used to lock or unlock it.
        slidrInterface = Slidr.attach(this);
        slideLock = swipeLock = swipeBackLayout = lockable = slidrInterface;
    }

    /**
     * Alias of initLayout, as is setLayout.
     */
    public void setContentLayout(int layoutRes) {
        initLayout(layoutRes);
    }

    public void setLayout(int layoutRes) {
        initLayout(layoutRes);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart, so the subclass's onCreate has already called
        // initLayout; the fixed order lets a later hook rely on an earlier one, e.g. initData can
        // use views prepared in initView.
        initToolbar();
        initTitleBar();
        initView();
        initViews();
        setupViews();
        initData();
        initListener();
        initListeners();
        setListeners();
    }

    protected void initToolbar() {
    }

    protected void initTitleBar() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in initLayout; it is handled like the back key
        // and consumed, so the superclass never sees it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With toolbarTitle present the activity title is left untouched; otherwise setTitle feeds the
     * action bar title, which initLayout shows only when toolbarTitle is null.
     */
    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * setToolbarTitle(int), setToolbarTitleRes, setTitleText and setTitleRes all end in
     * setToolbarTitle(String).
     */
    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    public void setToolbarTitleRes(int resId) {
        setToolbarTitle(getString(resId));
    }

    public void setTitleText(String title) {
        setToolbarTitle(title);
    }

    public void setTitleRes(int resId) {
        setToolbarTitle(getString(resId));
    }

    /**
     * 显示或关闭加载对话框
     */
    public void showProgressDialog(boolean show, String message) {
        // Created on demand and kept, so every show and hide works on one helper.
        if (progressDialog == null) {
            progressDialog = new DialogHelper(this);
        }
        if (show) {
            // Not cancelable, so back does not close it; it stays until a call with show false.
            progressDialog.createIndeterminate(message).cancelable(false);
            progressDialog.show();
        } else {
            // The message is ignored on hide, which is why hideLoading can pass null.
            progressDialog.dismiss();
        }
    }

    /**
     * setLoadingDialog, toggleLoadingDialog and showLoading(boolean, String) are aliases of
     * showProgressDialog.
     */
    public void setLoadingDialog(boolean show, String message) {
        showProgressDialog(show, message);
    }

    public void toggleLoadingDialog(boolean show, String message) {
        showProgressDialog(show, message);
    }

    public void showLoading(boolean show, String message) {
        showProgressDialog(show, message);
    }

    protected void showLoading() {
        // Default message; showLoading2 and showProgress end here, just as hideLoading2 and
        // hideProgress end in hideLoading.
        showProgressDialog(true, "加载中...");
    }

    public void hideLoading() {
        showProgressDialog(false, null);
    }

    public void showLoading2() {
        showLoading();
    }

    public void hideLoading2() {
        hideLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showMessage(String message) {
        // Rebuilds the shared alertDialog, replacing whatever it held before.
        alertDialog.createInfo(message);
        alertDialog.show();
    }

    /**
     * 确认后关闭界面，如退出编辑时的提示
     */
    public void showMessageDialog(String message, String confirmText) {
        // Only the confirm button finishes the screen; no callback is set for the cancel button
        // here.
        alertDialog.createConfirmWithButton(message, "取消", confirmText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * checkNetwork and isNetworkAvailable return this same value; unlike
     * BaseFragment.checkNetwork, no toast is shown.
     */
    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(this);
    }

    public boolean checkNetwork() {
        return isNetworkConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * Asks for the permissions not granted yet. When all are granted, handlePermissionRequest runs
     * with the request code; a refusal shows the tip (or showPermissionRationale when tipRes is 0),
     * and finishOnRefuse closes the screen when the tip is dismissed.
     */
    public void askPermissions(int tipRes, boolean finishOnRefuse, int requestCode, String... permissions) {
        // Saved before the request, because onRequestPermissionsResult runs later and reads both
        // fields.
        permissionTipRes = tipRes;
        this.finishOnRefuse = finishOnRefuse;
        List<String> needed = new ArrayList<>();
        // Only permissions not yet granted are requested; asking for camera and storage with
        // camera already granted requests storage alone.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // When nothing is missing, including an empty permissions array, the grant path runs at
        // once and no system dialog appears.
        if (needed.isEmpty()) {
            handlePermissionRequest(requestCode);
        } else {
            // The system answers through onRequestPermissionsResult with this same requestCode.
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), requestCode);
        }
    }

    /**
     * Alias of askPermissions.
     */
    public void requestPermission(int tipRes, boolean finishOnRefuse, int requestCode, String... permissions) {
        askPermissions(tipRes, finishOnRefuse, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs first so results of fragment requests reach the fragment before this method
        // returns early for them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 高16位不为0的是Fragment发起的请求，已由super转给Fragment
        if ((requestCode >> 16) != 0 || permissions.length == 0) {
            return;
        }
        // The first refused entry decides the outcome and returns; the grant path runs only when
        // every entry is granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (permissionTipRes != 0) {
                    showPermissionTip(getString(permissionTipRes), finishOnRefuse);
                } else {
                    showPermissionRationale(permissions[i], !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]));
                }
                return;
            }
        }
        handlePermissionRequest(requestCode);
    }

    /**
     * Runs when every permission of the request is granted.
     */
    public void handlePermissionRequest(int requestCode) {
        // Forwards to the empty onPermissionResult hook; a subclass that overrides this method
        // instead replaces that forwarding.
        onPermissionResult(requestCode);
    }

    public void onPermissionResult(int requestCode) {
    }

    /**
     * A refused permission whose request had no tip; never is true when the system will not ask
     * again.
     */
    public void showPermissionRationale(String permission, boolean never) {
    }

    /**
     * 权限被拒绝的提示，可去设置页打开权限
     */
    public void showPermissionTip(String tip, final boolean finishOnCancel) {
        // Not cancelable, so the user must pick a button; the positive one opens this app's system
        // details page and leaves the screen open, the negative one finishes only when
        // finishOnCancel is set.
        alertDialog.createConfirmWithButton(tip, "取消", "去设置")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package scheme with this app's package name selects this app's own
                        // details page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (finishOnCancel) {
                            finish();
                        }
                    }
                });
        alertDialog.show();
    }
}
