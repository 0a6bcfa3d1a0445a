/*
 * Shows a centered, title-less app update dialog built from an AppUpdateBean held in the fragment
 * arguments. One static instance is shared. ButterKnife binds the views in onCreateView before the
 * bean is applied, and onDestroy unbinds them. The caller registers an UpdateClickListener to
 * start the download, then pushes download percentages through updateProgress, which swaps the
 * update button for a progress bar. Closing either dismisses the dialog or, for a forced update,
 * finishes every activity.
 */
package cn.taltatra.mycar.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.AppUpdateBean;
import cn.taltatra.mycar.nicevideoplayer.PlayerUtils;
import cn.taltatra.mycar.view.NumberProgressBar;

public class AppUpdateDialogFragment extends DialogFragment {
    /**
     * Static, so it outlives any single dialog showing. Nothing in this class sets it back to
     * null.
     */
    private static AppUpdateDialogFragment instance;

    @BindView(R.id.dialog_update)
    TextView mDialogUpdate;
    @BindView(R.id.dialog_update_btn)
    Button mDialogUpdateBtn;
    @BindView(R.id.dialog_close)
    ImageButton mDialogClose;
    @BindView(R.id.npb)
    NumberProgressBar mNumberProgressBar;
    private Unbinder unbinder;

    private AppUpdateBean updateBean;

    private UpdateClickListener listener;

    /**
     * Returns the shared instance of this fragment. The given bean is only
     * stored as argument when the instance is first created.
     *
     * @return The shared instance of fragment AppUpdateDialogFragment.
     */
    public static AppUpdateDialogFragment newInstance(AppUpdateBean appUpdateBean) {
        if (instance == null) {
            instance = new AppUpdateDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable("appUpdateBean", appUpdateBean);
            instance.setArguments(args);
        }
        return instance;
    }

    /**
     * Must run after ButterKnife binding, because it writes to mDialogUpdate. When isUpdate() is
     * false, the dialog keeps its default cancelable state and the layout's own text. A
     * forceUpdate of 0 makes the dialog cancelable; 1 or any other value blocks back-press and
     * outside-touch dismissal.
     */
    private void initFromArguments() {
        updateBean = (AppUpdateBean) getArguments().get("appUpdateBean");
        if (updateBean != null) {
            if (updateBean.isUpdate()) {
                setCancelable(updateBean.getForceUpdate() == 0);
                mDialogUpdate.setText(updateBean.getUpdateLog());
            }
        }
    }

    /**
     * After onDestroy unbinds the views, the bound fields are null, so the check turns late calls
     * into no-ops. The value is read against a maximum of 100.
     */
    public void updateProgress(int value) {
        if (mNumberProgressBar != null) {
            mNumberProgressBar.setVisibility(View.VISIBLE);
            mDialogUpdateBtn.setVisibility(View.GONE);
            mNumberProgressBar.setProgress(value);
            mNumberProgressBar.setMax(100);
        }
    }

    public void setUpdateListener(UpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog's content is set, which is why
        // this happens here rather than in onStart.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_app_update, container, false);
        unbinder = ButterKnife.bind(this, view);
        initFromArguments();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The window is fixed at 280 dp wide and centered. Its transparent background lets the
            // layout's own background and corners show.
            lp.width = PlayerUtils.dp2px(getActivity(), 280.0F);
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @OnClick({R.id.dialog_update_btn, R.id.dialog_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_update_btn:
                // The click is forwarded only when a download URL is present and a listener is
                // set; otherwise it does nothing. The dialog stays open, so updateProgress can
                // later show the bar.
                if (!TextUtils.isEmpty(updateBean.getDownloadUrl()) && listener != null) 
                    listener.onUpdateClick();
                break;
            case R.id.dialog_close:
                // Only the value 1 finishes all activities. Any other value dismisses the
                // dialog.
                if (updateBean.getForceUpdate() == 1) 
                    MyCarApplication.getInstance().finishAllActivities();
                else
                    dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the caller and set through setUpdateListener. It is called only from the
     * update button.
     */
    public interface UpdateClickListener {
        void onUpdateClick();
    }
}
