/*
 * A bottom-anchored share menu that sends content to WeChat either as a direct share or to a
 * group, chosen by the isGroup flag passed to WeChatShare. shareShow stores content, picture and
 * link and then shows the dialog. onClick then shares those values directly. When both content and
 * url are empty, share asks ShareHelper for share info by momentId and completes the share in a
 * callback instead. The dialog dismisses itself once a share has been handed to WeChatShare.
 */
package cn.taltatra.mycar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.ShareInfoBean;
import cn.taltatra.mycar.util.ShareHelper;
import cn.taltatra.mycar.util.WeChatShare;

public class ShareMenu extends Dialog implements View.OnClickListener {
    private TextView tvShareWeiChat;
    private TextView tvShareGroup;
    private LinearLayout llMenuTitle;
    /**
     * Kept for the WeChatShare and ShareHelper calls, which are made from click handlers and from
     * the share callback.
     */
    private Context mContext;
    /**
     * Key passed to ShareHelper when no content or url was supplied. It stays null when the
     * one-argument constructor is used.
     */
    private String momentId;
    private String url;
    /**
     * Set by shareShow, but a non-empty picture URL returned in the share callback overwrites it.
     */
    private String picUrl;
    private String content;

    public ShareMenu(@NonNull Context context) {
        super(context, R.style.ShareDialogTheme);
        mContext = context;
    }

    public ShareMenu(@NonNull Context context, String momentId) {
        super(context, R.style.ShareDialogTheme);
        mContext = context;
        this.momentId = momentId;
    }

    /**
     * The share call is registered before ShareHelper.share is invoked, so the response for this
     * momentId can reach it. The words and URL come from the returned info. The picture falls back
     * to the existing picUrl when the info has none.
     */
    private void share(final boolean isGroup) {
        ShareHelper.setShareCallback(new ShareHelper.ShareCallback() {
            @Override
            public void shareInfo(ShareInfoBean shareInfo) {
                if (!TextUtils.isEmpty(shareInfo.getPicUrl())) {
                    picUrl = shareInfo.getPicUrl();
                }
                WeChatShare.shareToWeChat(mContext, shareInfo.getWords(), picUrl, shareInfo.getUrl(), isGroup);
                // dismiss() runs here because onClick only hid the menu before requesting the
                // share info.
                dismiss();
            }
        });
        ShareHelper.share(momentId, mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wei_chat:
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(url)) {
                    // hide() takes the menu off screen but does not dismiss it. The callback in
                    // share closes it later.
                    hide();
                    share(false);
                } else {
                    WeChatShare.shareToWeChat(mContext, content, picUrl, url, false);
                    dismiss();
                }
                break;
            // The same branching as the first case, but the share is sent with isGroup set to
            // true.
            case R.id.tv_share_group:
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(url)) {
                    hide();
                    share(true);
                } else {
                    WeChatShare.shareToWeChat(mContext, content, picUrl, url, true);
                    dismiss();
                }
                break;
            // Tapping the title area closes the menu without sharing.
            case R.id.ll_menu_title:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_socialize_menu);
        // The window is stretched to the full display width and pinned to the bottom, with a
        // slide-in animation.
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mParams = window.getAttributes();
        mParams.gravity = Gravity.BOTTOM;
        mParams.width = dm.widthPixels; // 设置对话框的宽
        window.setAttributes(mParams);
        window.setWindowAnimations(R.style.Anim_BottomAppear);
        //设置点击dialog之外的地方可以关闭dialog
        this.setCanceledOnTouchOutside(true);
        // The views can only be looked up after setContentView above, and each click routes to
        // onClick.
        tvShareWeiChat = (TextView) findViewById(R.id.tv_share_wei_chat);
        tvShareGroup = (TextView) findViewById(R.id.tv_share_group);
        llMenuTitle = (LinearLayout) findViewById(R.id.ll_menu_title);
        tvShareWeiChat.setOnClickListener(this);
        tvShareGroup.setOnClickListener(this);
        llMenuTitle.setOnClickListener(this);
    }

    /**
     * All three values replace earlier ones, so a later click shares exactly what this call
     * supplied.
     */
    public void shareShow(String content, String picUrl, String url) {
        this.content = content;
        this.picUrl = picUrl;
        this.url = url;
        show();
    }
}
