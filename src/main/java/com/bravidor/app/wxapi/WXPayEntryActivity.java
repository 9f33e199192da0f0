/*
 * Receives the pay result. onCreate and onNewIntent hand the intent to the WeChat API, which calls
 * back onResp or onReq, and each of those closes the screen. The result code goes out on the event
 * bus, so the screen that started payment learns the outcome from the event, not from an activity
 * result. finish drops the closing animation.
 */
package com.bravidor.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Receives the WeChat pay result and posts it as event 19102 with errCode in arg1
 * (0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private String TAG = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id WXWrapper sends the PayReq with.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // An intent the API does not handle closes the screen at once.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new result when one arrives while
        // this activity still exists.
        setIntent(intent);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp errCode: " + resp.errCode);
        // errCode is passed on unchanged, whatever its value.
        EventBus.getDefault().post(GLEventFactory.create(19102, resp.errCode));
        finish();
    }
}
