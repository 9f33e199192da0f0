/*
 * Copies the two string entries out of the payment SDK's raw result map so callers can compare
 * resultStatus against the codes above; a null map leaves both fields null.
 */
package com.bravidor.app.bean;

import java.util.Map;

/**
 * Wraps the map PayTask.payV2 returns: resultStatus 9000 success, 4000 fail, 6001 cancelled.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
