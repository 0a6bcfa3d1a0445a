/*
 * Receives WeChat SDK callbacks for share requests and reports the outcome as a toast. onCreate
 * and onNewIntent pass the launching intent to the SDK, which calls back onReq or onResp on this
 * same object. onResp then finishes the activity, so a share response keeps it open only while the
 * result is handled.
 */
package cn.taltatra.mycar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.util.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *
 * 接收微信分享结果并提示
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the existing instance is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 2: send message (share) response
		if (resp.getType() == 2) {
			// A code with no case falls to default and shows the generic failure toast. A response
			// of another type shows no toast but still finishes the activity.
			switch (resp.errCode) {
		    case BaseResp.ErrCode.ERR_AUTH_DENIED:
		        ToastUtil.showToast("分享被拒绝");
		        break;
		    case BaseResp.ErrCode.ERR_USER_CANCEL:
		    	ToastUtil.showToast("取消分享");
		        break;
		    case BaseResp.ErrCode.ERR_COMM:
		    	ToastUtil.showToast("分享失败,应用未签名");
		    	ToastUtil.showToast("分享失败");
		        break;
		    case BaseResp.ErrCode.ERR_OK:
		    	ToastUtil.showToast("分享成功");
		        break;
			default:
				ToastUtil.showToast("分享失败");
			}
		}
		finish();

	}


}
