/*
 * Holds the shared plumbing for fragments: a cached root view per instance, setup hooks that run
 * once, a refreshData call whenever the fragment becomes visible, a progress dialog built on
 * demand, a network check with a toast and a bridge to the host activity's permission tip.
 * onAttach stores the context and activity that the other methods use. onCreateView and
 * onViewCreated share the firstCreate flag, so setup runs only after the first inflation.
 */
package cn.taltatra.mycar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.taltatra.mycar.util.DialogHelper;
import cn.taltatra.mycar.util.NetworkUtils;
import cn.taltatra.mycar.util.ToastUtil;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments. It inflates getLayoutId() once per instance and binds it; the view
 * is kept and reused when the pager creates the fragment's view again, so the setup hooks run once:
 * initView(), initView(root), initViews(root), initData, setupSpanSize, initListener,
 * initListeners, setListeners.
 */
public abstract class BaseFragment extends RxFragment {

    /**
     * Both set in onAttach; null before the fragment is attached.
     */
    protected Activity activity;
    protected Context context;
    protected DialogHelper dialogHelper;
    /**
     * Kept across onCreateView calls; being non-null also marks the view as made, which
     * setUserVisibleHint and isReadyToLoad check.
     */
    private View rootView;
    /**
     * Set only when a new view is inflated and cleared in onViewCreated, so the setup hooks run
     * once per instance.
     */
    private boolean firstCreate;
    private DialogHelper progressDialog;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still sit in its old parent, and adding a view that already has a
        // parent throws, so it is detached first.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        firstCreate = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstCreate) {
            firstCreate = false;
            initView();
            initView(view);
            initViews(view);
            initData();
            setupSpanSize();
            initListener();
            initListeners();
            setListeners();
            // Covers a fragment that was already visible before its view existed:
            // setUserVisibleHint skipped refreshData then because rootView was null.
            if (getUserVisibleHint()) {
                refreshData();
            }
        }
    }

    protected void initView() {
    }

    protected void initView(View root) {
    }

    protected void initViews(View root) {
    }

    protected void initData() {
    }

    protected void setupSpanSize() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    /**
     * Runs each time the fragment becomes visible in its pager.
     */
    protected void refreshData() {
    }

    protected void onPageStop() {
    }

    public void onUserVisibilityChanged(boolean isVisibleToUser) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisibilityChanged(isVisibleToUser);
        // Needs rootView so refreshData never runs before the views exist; the first load of an
        // already visible fragment comes from onViewCreated instead.
        if (isVisibleToUser && rootView != null) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause of the fragment, not only when the pager moves away.
        onPageStop();
    }

    /**
     * True once the fragment is attached and its view is made, so a request may start.
     */
    protected boolean isReadyToLoad() {
        return isAdded() && rootView != null;
    }

    protected void setTitle(int resId) {
        // Reads rootView, so it must be called after onCreateView; a layout without
        // R.id.toolbar_title_tv is left unchanged.
        TextView title = (TextView) rootView.findViewById(R.id.toolbar_title_tv);
        if (title != null) {
            title.setText(resId);
        }
    }

    /**
     * 显示或关闭加载对话框
     */
    public void showLoadingDialog(boolean show, String message) {
        if (progressDialog == null) {
            // Built with getActivity(), so the first call needs the fragment attached.
            progressDialog = new DialogHelper(getActivity());
        }
        if (show) {
            // Not cancelable; it stays until a showLoadingDialog call with show false.
            progressDialog.createIndeterminate(message).cancelable(false);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Alias of showLoadingDialog; the no-argument showProgress and hideProgress end in showLoading
     * and hideLoading.
     */
    public void showProgress(boolean show, String message) {
        showLoadingDialog(show, message);
    }

    public void showLoading() {
        showLoadingDialog(true, "加载中...");
    }

    public void hideLoading() {
        showLoadingDialog(false, null);
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(context);
    }

    public boolean checkNetwork() {
        // Unlike BaseActivity.checkNetwork, a failed check also shows the network error toast, so
        // callers need only stop on false.
        if (!isNetworkConnected()) {
            ToastUtil.showNetworkError(context);
            return false;
        }
        return true;
    }

    /**
     * 权限被拒绝的提示，由所在的 BaseActivity 显示
     */
    public void showPermissionTip(String tip, boolean finishOnCancel) {
        ((BaseActivity) getActivity()).showPermissionTip(tip, finishOnCancel);
    }

    /**
     * Shorter name for RxFragment.bindToLifecycle; a stream composed with it ends at the matching
     * lifecycle event of this fragment.
     */
    protected <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }
}
