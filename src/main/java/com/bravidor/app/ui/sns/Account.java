/*
 * Runs a QQ login and then registers the resulting account with the app's backend. login() drops
 * any existing QQ session and authorizes through TencentWrapper. On success it passes the user to
 * bindThirdParty(), which posts the user's fields as JSON and reports a session id or an error
 * code to the MyWeiboListener. The single instance is created on first use from the application
 * context.
 */
package com.bravidor.app.ui.sns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.application.GlApplication;
import com.bravidor.app.bean.APILogin;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ThirdLoginBean;
import com.bravidor.app.utils.JsonUtil;

import java.util.HashMap;

public class Account {
	private static Account instance  = null;

	
	
	private Account() {
		Context context = GlApplication.getInstance().getApplicationContext();
		init(context);
	}
	
	/**
	 * When silent is false, a non-cancelable progress dialog covers the request and is dismissed
	 * on either response path. A null user sends no request.
	 */
	private void bindThirdParty(Context context, final SNSUser user, final MyWeiboListener listener, boolean silent) {
		final ProgressDialog progressDialog;
		if (!silent) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			// The title feature is requested before show(), because window features must be set
			// before the dialog's content is created.
			progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			progressDialog.show();
			progressDialog.setMessage(context.getString(R.string.binding_account));
		} else {
			progressDialog = null;
		}
		if (null != user) {
			HashMap<String, String> map = new HashMap<>();
			ThirdLoginBean thirdLoginBean = new ThirdLoginBean();
			thirdLoginBean.openId = user.uid;
			thirdLoginBean.openType = user.utype;
			thirdLoginBean.nickname = user.nickName;
			thirdLoginBean.gender = user.gender;
			thirdLoginBean.avatarUrl = user.avatarUrl;
			// The backend receives the bean serialized as JSON under the single key data.
			map.put("data", JsonUtil.toJson(thirdLoginBean));
			GLRequestApi.getInstance().loginThirdparty(new Response.Listener<ResponseData>() {
				@Override
				public void onResponse(ResponseData responseData) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					responseData.parseData(APILogin.class);
					APILogin apiLogin = (APILogin) responseData.parsedData;
					// Code 0 is success and passes the session id as text; any other code goes to
					// onFailure with the server's own code and message.
					switch (responseData.code) {
						case 0:
							if (listener != null) {
								listener.onSuccess(apiLogin.sessionId + "", responseData.message, user);
							}
							break;
						default:
							if (listener != null) {
								listener.onFailure(responseData.code, responseData.message);
							}
							break;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (listener != null) {
						// A transport error is reported as code -1 with a local message, kept
						// apart from the server's codes.
						listener.onFailure(-1, context.getString(R.string.error_network_exception));
					}
				}
			}, map );
		}
	}
	
	public void init(Context context) {
	}
	
	public static Account getInstance() {
		if (instance == null) 
			instance = new Account(); 
		return instance;
	}
	
	/**
	 * An existing QQ session is logged out first, so every call asks the user to authorize again.
	 */
	public void login(final Activity activity, final MyWeiboListener listener) {
		if (TencentWrapper.getInstance(activity).isLoggedIn()) {
			TencentWrapper.getInstance(activity).logout();
		}
		TencentWrapper.getInstance(activity).login(activity, new AuthListener() {
			@Override
			public void onAuthError(int error) {
				// Code 4 is what TencentWrapper reports when the user cancels, so a cancel shows
				// no toast. Auth errors reach only this toast, never the MyWeiboListener.
				if(error!=4) {
					Toast.makeText(activity, R.string.auth_error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onAuthSuccess(SNSUser user) {
				bindThirdParty(activity, user, listener, false);
			}
		});
	}

}
