/*
 * Copies seven fields from a JSON object into a WeChat PayReq; toPayReq only forwards to
 * buildPayReq.
 */
package com.bravidor.app.utils;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the WeChat pay request from the orderInfo JSON the server returns.
 */
public class WXUtil {

    public static PayReq buildPayReq(JSONObject json) throws JSONException {
        PayReq req = new PayReq();
        // getString throws JSONException if any key is missing, so a partial object yields no
        // request at all.
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        return req;
    }

    public static PayReq toPayReq(JSONObject json) throws JSONException {
        return buildPayReq(json);
    }
}
