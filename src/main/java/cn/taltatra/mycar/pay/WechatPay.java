/*
 * Builds a payment request from fields supplied by the caller and hands it to the WeChat SDK.
 */
package cn.taltatra.mycar.pay;

import android.content.Context;

import cn.taltatra.mycar.util.ToastUtil;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器给的支付参数拉起微信，结果由 wxapi.WXPayEntryActivity 收到。
 */
public class WechatPay {
    private IWXAPI api;

    public WechatPay(Context context) {
        // The same app id string is used to create the API and to register it, so every pay call
        // runs on a registered API.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        // All seven fields are copied unchanged. Nothing is computed here, so the sign must
        // already match the other fields.
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // 没装微信或版本不支持时 SDK 不发请求
        if (!api.sendReq(req)) {
            ToastUtil.showToast("无法启动微信支付，请确认已安装微信");
        }
    }
}
