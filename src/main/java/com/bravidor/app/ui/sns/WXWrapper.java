/*
 * Creates the WeChat API object, registers the app id with it and keeps it in a static field; each
 * call replaces the stored instance.
 */
package com.bravidor.app.ui.sns;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 说明:微信登录的包装
 */
public class WXWrapper {
	
	public static IWXAPI api;
	
	public static IWXAPI createApi(Context context) {
		api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		return api;
	}

}
