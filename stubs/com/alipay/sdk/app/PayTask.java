// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing SDK, not served by any registry): nothing is paid.
// payV2 answers unpaid (resultStatus "6001", user cancelled) unless a test has set another result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private static volatile String nextStatus = STATUS_CANCELLED;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus that payV2 answers from now on (e.g. "9000" = paid). */
    public static void setResultStatusForTests(String resultStatus) {
        nextStatus = resultStatus == null ? STATUS_CANCELLED : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", STATUS_SUCCESS.equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", STATUS_SUCCESS.equals(status) ? "" : "用户取消");
        return result;
    }
}
