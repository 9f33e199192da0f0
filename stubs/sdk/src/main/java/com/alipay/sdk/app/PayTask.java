// Stand-in for Alipay's PayTask (payment SDK): no payment is made. payV2 answers "6001" (the user
// left without paying) unless a test has called setResult with another resultStatus, e.g. "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus every later payV2 answers; null restores "6001". */
    public static void setResult(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus == null ? "6001" : resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
