/*
 * Receives WeChat SDK payment callbacks and forwards the result over the default EventBus as a
 * SharedIntHolder code, then finishes the activity. The SDK is given the intent in onCreate and
 * again in onNewIntent, and it calls back onResp here. Any subscriber to SharedIntHolder on that
 * bus receives the code.
 */
package cn.taltatra.mycar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.taltatra.mycar.R;
import cn.taltatra.mycar.event.SharedIntHolder;
import cn.taltatra.mycar.util.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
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
		setIntent(intent);
        api.handleIntent(intent, this);
	}
    
    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response
		if (resp.getType() == 5) {
			// The SDK code is remapped before posting. 0 posts 0, -2 posts -2, -1 shows a toast
			// and posts -3, and any other code also posts -3. A response that is not a payment
			// posts nothing.
			switch (resp.errCode) {
			case 0:
				EventBus.getDefault().post(new SharedIntHolder(0));
				break;
			case -1:
				ToastUtil.showToast("支付失败,应用未签名");
				EventBus.getDefault().post(new SharedIntHolder(-3));
				break;
			case -2:
				EventBus.getDefault().post(new SharedIntHolder(-2));
				break;
			default:
				EventBus.getDefault().post(new SharedIntHolder(-3));
				break;
		}
		}
		finish();
	}
}
