/*
 * A centered, screen-wide dialog shows an image verification code, lets the user type it and
 * passes the trimmed text to a registered callback. ImageCodeManager fetches the image for the
 * device IMEI and reports its URL to a listener set in onCreate, which loads it with Glide.
 * dialogShow starts a request before showing, and the refresh button starts another. Dismissing
 * clears the input and error and cancels the pending request.
 */
package cn.taltatra.mycar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.DeviceUtils;
import cn.taltatra.mycar.util.ImageCodeManager;
import cn.taltatra.mycar.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SecurityCodeDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Kept for the Glide load in the image listener.
     */
    private Context mContext;

    public SecurityCodeDialog(@NonNull Context context) {
        super(context, R.style.ShareDialogTheme);
        this.mContext = context;
    }

    private TextView getSecurityCode;
    private ImageView ivSecurityCode;
    private InputMyEditText editSecurityCode;
    private TextView tvConfirm;
    private TextView tvError;

    private SecurityCodeCallBack mSecurityCodeCallBack;

    /**
     * Each call asks for a new image tied to the device IMEI. The URL comes back through the
     * listener registered in onCreate.
     */
    private void getcode() {
        ImageCodeManager.requestImageCode(DeviceUtils.getImei());
    }

    public void dialogShow() {
        getcode();
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_security_code:
                tvError.setVisibility(View.INVISIBLE);
                editSecurityCode.setText("");
                getcode();
                break;
            case R.id.tv_confirm:
                // Without a callback, confirm does nothing, not even the empty-input check.
                if (mSecurityCodeCallBack != null) {
                    String securityCode = editSecurityCode.getText().toString().trim();
                    // The input is trimmed first, so whitespace-only text counts as empty and only
                    // shows a toast.
                    if (TextUtils.isEmpty(securityCode)) {
                        ToastUtil.showToast("请输入验证码");
                        return;
                    }
                    mSecurityCodeCallBack.securityCode(securityCode);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security_code);
        Window win = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The window takes the full display width in pixels and is centered.
        wl.width = dm.widthPixels;
        win.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        // These view fields stay null until onCreate runs on the first show.
        getSecurityCode = (TextView) findViewById(R.id.tv_get_security_code);
        ivSecurityCode = (ImageView) findViewById(R.id.iv_security_code);
        editSecurityCode = (InputMyEditText) findViewById(R.id.edit_security_code);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvError = (TextView) findViewById(R.id.tv_error);

        getSecurityCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        setOnDismissListener(this);


        // Loads each returned URL into ivSecurityCode, showing the get_code_error image until the
        // load completes.
        ImageCodeManager.setListener(new ImageCodeManager.ImageCodeListener() {
            @Override
            public void imageCode(String imageUrl) {
                if (mContext != null) {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.mipmap.get_code_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivSecurityCode);
                }
            }
        });
    }

    /**
     * Resets the dialog so the next show starts with an empty field and a hidden error, and
     * cancels the outstanding image request.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        tvError.setVisibility(View.INVISIBLE);
        editSecurityCode.setText("");
        ImageCodeManager.cancelRequest();
    }

    /**
     * Needs the views from onCreate, so call it only after the dialog has been shown once.
     */
    public void setError(String msg) {
        tvError.setText(msg);
        tvError.setVisibility(View.VISIBLE);
    }

    public void setSecurityCodeCallBack(SecurityCodeCallBack mSecurityCodeCallBack) {
        this.mSecurityCodeCallBack = mSecurityCodeCallBack;
    }

    /**
     * Receives the trimmed, non-empty code when confirm is tapped.
     */
    public interface SecurityCodeCallBack {
        void securityCode(String securityCode);
    }
}
