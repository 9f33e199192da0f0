/*
 * Runs QQ login through the Tencent SDK and turns the result into an SNSUser. login() authorizes
 * and stores the open id, token and expiry on the SDK. fetchUnionId() then asks the graph endpoint
 * for the union id, fetchUserInfo() loads the profile, and saveUser() caches the user in memory
 * and in a file before reporting success. Results reach the AuthListener through a Handler:
 * message 0 carries success and message 1 an error code. The codes are 2 for a login, session or
 * union-id failure, 3 for a profile failure and 4 for a cancel.
 */
package com.bravidor.app.ui.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.snsUtil.FileUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:QQ登录类
 */
public class TencentWrapper {

	private static TencentWrapper instance = null;
	private Context appContext;
	private Tencent tencent;
	private String openId;
	private long expiresAt;
	private String accessToken;
	private SNSUser user;

	/**
	 * Only the application context is kept; the context passed in goes to the SDK.
	 */
	private TencentWrapper(final Context context) {
		appContext = context.getApplicationContext();
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		init();
	}

	private static class Holder{
		public Object listener;
		public Object value;
	}
	
	/**
	 * Handler() binds to the looper of the thread that creates the first instance, so listener
	 * callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success passes the cached user as it stands when the message is handled, not as it
			// was when the message was posted.
			case 0:
				((AuthListener) msg.obj).onAuthSuccess(user);
				break;
			case 1:
				((AuthListener) msg.obj).onAuthError(msg.arg1);
				break;
			case 2:
				{
					Holder holder = (Holder) msg.obj;
					((MyWeiboListener) holder.listener).onSuccess((String)holder.value,(String)holder.value,(SNSUser)holder.value);
				}
				break;
			case 3:
				MyWeiboListener listener = (MyWeiboListener)msg.obj;
				String message = (String)msg.obj;
				listener.onFailure(msg.arg1, message);
				break;
			}
		}
	};

	
	public static TencentWrapper getInstance(final Context context) {
		if (instance == null)
			instance = new TencentWrapper(context);
		return instance;
	}

	/**
	 * The SDK token and the cached user are cleared before posting, so isLoggedIn() is already
	 * false when the listener hears of the error.
	 */
	private void notifyError(int code, AuthListener listener) {
		Message message = handler.obtainMessage(1);
		message.arg1 = code;
		message.obj = listener;
		tencent.setAccessToken(null, null);
		user = null;
		handler.sendMessage(message);
	}
	
	private void fetchUserInfo(final Activity activity, final AuthListener listener,
			final String unionId) {
		// Without a valid session or open id, no profile request is made; this reports code 2, not
		// 3.
		if(!tencent.isSessionValid()||tencent.getOpenId() == null){
			notifyError(2, listener);
			return;
		}
    	UserInfo info = new UserInfo(activity, tencent.getQQToken());
		info.getUserInfo(new IUiListener() {
			@Override
			public void onError(UiError error) {
				notifyError(3, listener);
			}

			@Override
			public void onComplete(Object response) {
				JSONObject json = (JSONObject) response;
				DLog.error("getInfo === ", json.toString());
				// A response without ret counts as -1 and is reported as code 3.
				int ret = json.optInt("ret", -1);
				switch (ret) {
				case 0:
					user = new SNSUser();
					user.utype = SNSUser.USER_TYPE_TENCENT;
					// The union id, not the open id, becomes uid, and Account sends it to the
					// backend as the open id.
					user.uid = unionId;
					String gender = json.optString("gender");
					// Gender text maps to SNSUser's convention of 1 male and 2 female, with
					// anything else 0.
					if("女".equals(gender)){
						user.gender = 2;
					}else if("男".equals(gender)){
						user.gender = 1;
					}else{
						user.gender = 0;
					}
					user.uname = user.nickName = json.optString("nickname");
					user.avatarUrl = json.optString("figureurl_qq_2");
					saveUser(user, listener);
					break;
				default:
					notifyError(3, listener);
					break;
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}
	
	/**
	 * The parameter and the field end up as the same object, and message 0 later delivers the
	 * field.
	 */
	private void saveUser(SNSUser user,AuthListener listener) {
		this.user = user;
		FileUtils.saveObject(appContext, "TencentUserObjFile.obj",
				this.user);
		Message message = handler.obtainMessage(0);
		message.obj = listener;
		handler.sendMessage(message);
	}

	private void fetchUnionId(String accessToken, final Activity activity,
			final AuthListener listener) {
		// The base address can be replaced through the qq.url system property; unionid=1 asks the
		// endpoint to include the union id.
		String getUrl = System.getProperty("qq.url", "https://graph.qq.com/") + "oauth2.0/me?access_token="
				+ accessToken + "&unionid=1";
		// 不记录带access_token的地址
		Log.e(BaseActivity.simpleName, "getAccess_token");
		GLRequestApi.getInstance().fetchUrlText(new Response.Listener<String>() {
			public void onResponse(String json) {
				// The reply comes wrapped as a callback call, so the wrapper text and every
				// closing parenthesis are removed: callback( {"unionid":"u"} ) becomes
				// {"unionid":"u"} .
				String jsonData = json.replace("callback(", "")
						.replace(")", "");

				Log.e(BaseActivity.simpleName, "get_unionid_result:" + jsonData);
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					// A missing "unionid" throws and, like a network error, reports code 2.
					String unionId = jsonObject.getString("unionid").trim();
					fetchUserInfo(activity, listener, unionId);
				} catch (JSONException e) {
					e.printStackTrace();
					notifyError(2, listener);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				notifyError(2, listener);
			}
		}, getUrl);
	}

	private void init() {
	}

	/**
	 * Hands the activity result to the SDK with a listener that ignores every outcome.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != tencent)
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new IUiListener() {
						@Override
						public void onError(UiError error) {
						}

						@Override
						public void onComplete(Object response) {
						}

						@Override
						public void onCancel() {
						}
					});
	}

	public void login(final Activity activity, final AuthListener listener) {
		// Requests these permission scopes. Every outcome leads either to fetchUnionId() or to
		// notifyError().
		tencent.login(activity, "get_simple_userinfo,get_user_info,add_share,add_topic", new IUiListener() {

			@Override
			public void onError(UiError error) {
				notifyError(2, listener);
			}

			@Override
			public void onComplete(Object response) {
				JSONObject obj = (JSONObject) response;
				// 登录结果中含access_token，只记录ret
				DLog.debug("TencentWrapper", "Tencent json ret:" + obj.optInt("ret", -1));
				int ret = obj.optInt("ret", -1);
				switch (ret) {
				case 0:
					openId = obj.optString("openid");
					accessToken = obj.optString("access_token");
					String expiresIn = obj.optString("expires_in");
					// An empty expires_in defaults to 7776000 seconds, which is 90 days.
					if (expiresIn.equals("") || TextUtils.isEmpty(expiresIn) || expiresIn == null) {
						expiresIn = "7776000";
					}
					// expiresAt is an absolute time in ms: with expires_in 7776000 it is now plus
					// 7,776,000,000 ms. A non-numeric value makes parseLong throw.
					expiresAt = System.currentTimeMillis()
							+ Long.parseLong(expiresIn) * 1000;
					Log.d("TencentWrapper", "Tencent mExpiresIn:"+String.valueOf(expiresAt));
					tencent.setOpenId(openId);
					tencent.setAccessToken(accessToken, String.valueOf(expiresAt));
					fetchUnionId(accessToken, activity, listener);
					break;
				default:
					notifyError(2, listener);
					break;
				}
			}

			@Override
			public void onCancel() {
				notifyError(4, listener);
			}
		});
	}

	/**
	 * True only when the SDK session is valid and a profile has been cached.
	 */
	public boolean isLoggedIn() {
		return tencent.isSessionValid() && user != null;
	}

	/**
	 * Ends the SDK session and clears every field that login fills in.
	 */
	public void logout() {
		tencent.logout(appContext);
		user = null;
		openId = null;
		expiresAt = 0;
		accessToken = null;
	}

}
