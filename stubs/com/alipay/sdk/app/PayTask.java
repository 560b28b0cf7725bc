// Stand-in for the Alipay SDK's PayTask (billing stand-in): answers every payment as not paid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** For tests only: when true, payV2 answers paid (resultStatus 9000). The app never sets it. */
    public static volatile boolean answerPaidForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (answerPaidForTests) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "payment not made: Alipay is not available here");
            result.put("result", "");
        }
        return result;
    }

    /**
     * This stub gives a fixed text here, where the SDK gives its version string.
     */
    public String getVersion() {
        return "stand-in";
    }
}
