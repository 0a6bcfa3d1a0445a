package cn.taltatra.mycar.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * 开启视频同步前的确认框。确定回调 onConfirm，取消或返回键回调 onCancel。
 */
public class DialogTipFragment extends DialogFragment {

    public interface TipCallback {
        void onConfirm();

        void onCancel();
    }

    private TipCallback listener;

    public static DialogTipFragment newInstance() {
        return new DialogTipFragment();
    }

    public void setListener(TipCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("开启同步后，设备拍摄的视频会自动上传到云端，将消耗设备流量，确定开启吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
