// Stand-in for the Alipay SDK (com.alipay.sdk, not to be had): PayTask. No payment can be made
// here, so payV2 always answers that the user cancelled (resultStatus 6001), unless a test has set
// another answer with setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class b {

    private static Map<String, String> resultForTest;

    /**
     * The activity is ignored here, whereas the real PayTask uses it to open the payment screen.
     */
    public b(Activity activity) {
    }

    /**
     * For tests only: the answer the next payV2 calls give; null restores the unpaid answer.
     */
    public static synchronized void setResultForTest(Map<String, String> result) {
        resultForTest = result == null ? null : new HashMap<>(result);
    }

    /** payV2(orderInfo, isShowPayLoading) */
    public Map<String, String> b(String orderInfo, boolean isShowPayLoading) {
        synchronized (b.class) {
            if (resultForTest != null) {
                return new HashMap<>(resultForTest);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
