/*
 * Runs a login screen that takes a phone number and a verification code, and also starts QQ and
 * WeChat sign-in. A code request validates the phone, sends it to the server and starts a
 * per-second countdown on the inherited handler; the countdown grows with each request the server
 * accepts. Login sends phone and code and, on success, stores the returned session as the current
 * LoginUser. Third-party sign-in logs in directly when the server returns a session; otherwise it
 * hands the account details to BindPhoneActivity. Success is posted as a GLEvent that this
 * activity also handles, so a bind completed in BindPhoneActivity closes this screen too.
 */
package com.bravidor.app.ui.activity.startup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APILogin;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.Constant;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.requestbean.LoginBean;
import com.bravidor.app.requestbean.SendValidateCodeBean;
import com.bravidor.app.requestbean.ThirdLoginBean;
import com.bravidor.app.ui.sns.Account;
import com.bravidor.app.ui.sns.MyWeiboListener;
import com.bravidor.app.ui.sns.SNSUser;
import com.bravidor.app.ui.sns.TencentWrapper;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthCodeLoginActivity extends BaseActivity implements View.OnClickListener {
	TextView toLoginTextView;
	EditText phoneEditText;
	EditText authCodeEditText;
	TextView authCodeTextView;
	Button loginButton;
	ImageView weChatLoginBtn;
	ImageView qqLoginBtn;
	ImageView sinaLoginBtn;

	/**
	 * Refreshed from the phone field on every code request and login click. The QQ success path
	 * copies it into the stored LoginUser.
	 */
	private String phoneNumber;
	private String authCode;
	private IWXAPI wxApi;
	/**
	 * Created in initListener; onActivityResult depends on it being set by then.
	 */
	private TencentWrapper tencentWrapper;

	private final int codeCountdownSeconds = 60; // 倒计时基数（秒）
	/**
	 * Advanced only when the server answers a code request with code 0. It caps requests at five
	 * and scales the countdown length.
	 */
	private int requestCount = 0; // 验证码发送次数
	private boolean retryFlag = false; // 请求次数达到2次后置为true
	private final int countdownMessage = 1; // handler消息ID

	/**
	 * Seconds left in the current countdown; requestAuthCode sets it and each handler tick
	 * decrements it.
	 */
	private AtomicInteger countdown = new AtomicInteger();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view and injection come before super.onCreate, so the view fields are
		// already bound when the base class's onCreate runs.
		setContentView(R.layout.ac_auth_login_new);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);

		// Registration lets onEventMainThread receive GLEvents; onDestroy undoes it.
		EventBus.getDefault().register(this);

		applyDefaultTint();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any loading dialog left by a pending request when the screen is paused; the
		// request callbacks still run later and call dismiss again.
		dismissLoadingDialog();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// All six clickable views share one listener, and onClick dispatches on the view id.
		loginButton.setOnClickListener(this);
		toLoginTextView.setOnClickListener(this);
		authCodeTextView.setOnClickListener(this);
		weChatLoginBtn.setOnClickListener(this);
		qqLoginBtn.setOnClickListener(this);
		sinaLoginBtn.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		tencentWrapper = TencentWrapper.getInstance(this);
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case countdownMessage:
			// The value is decremented before display, so a start of 60 shows "59s" on the first
			// tick. The field re-enables when the decrement reaches 0, about 60 seconds later.
			int currentCount = countdown.decrementAndGet();
			if (currentCount > 0) {
				phoneEditText.setEnabled(false);
				authCodeTextView.setText(currentCount + "s");
				authCodeTextView.setEnabled(false);
				// Each tick schedules the next one a second later, which keeps the chain going
				// until the count runs out or resetCountdown removes the pending message.
				handler.sendEmptyMessageDelayed(countdownMessage, 1000);
			} else {
				resetCountdown();
			}
			break;
		default:
			break;
		}
		// The base class still sees every message, and its result is what this method returns.
		return super.handleMessage(message);
	};

	private void loginWithWeChat() {
		showLoadingDialogTimed("");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// If WeChat is not installed, only a toast is shown.
		if (wxApi != null && wxApi.isWXAppInstalled()) {
			Constant.IS_LOGIN = false;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test_neng";
			// This method ends once the request is sent. loginByThirdParty runs later, when a
			// 19601 GLEvent carrying an SNSUser arrives.
			wxApi.sendReq(req);
		} else {
			Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @action 使用qq接口登录
	 */
	private void loginWithQq() {
		Account.getInstance().login(this, new MyWeiboListener() {
			@Override
			public void onSuccess(String sessionId, String msg, SNSUser user) {
				// A blank session means the account has no bound phone yet, so its uid, name,
				// avatar and type go to BindPhoneActivity. This activity stays open, and the 19401
				// event posted on a successful bind finishes it.
				if (StringUtil.isBlank(sessionId)) {
					Intent intent = new Intent(AuthCodeLoginActivity.this, BindPhoneActivity.class);
					intent.putExtra("openid", user.uid);
					intent.putExtra("nickname", user.uname);
					intent.putExtra("headimgurl", user.avatarUrl);
					intent.putExtra("openType", user.utype);
					startActivity(intent);
				} else {
					showToast(msg);
					LoginUser loginUser = new LoginUser();
					loginUser.sessionId = sessionId;
					loginUser.phone = phoneNumber;
					BuProcessor.getInstance().setLoginUser(loginUser);
					onLoginSuccess();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				showToast(msg);
				// A failed QQ login also logs out through TencentWrapper.
				TencentWrapper.getInstance(AuthCodeLoginActivity.this).logout();
			}
		});
	}

	/**
	 * @Description 请求登录验证码，请求次数达到上限时拒绝请求
	 */
	private void requestAuthCode() {
		// Checks run in order (blank, then phone format), and each failure shows its own toast and
		// sends nothing.
		phoneNumber = phoneEditText.getText().toString().trim();
		if (StringUtil.isBlank(phoneNumber)) {
			showToast(getResources().getString(R.string.input_phone_number));
		} else if (!StringUtil.isPhoneNumber(phoneNumber)) {
			showToast(getResources().getString(R.string.input_phone_number_righht));
		} else {
			if (getRequestCount() >= 2 && !retryFlag) {
				retryFlag = true;
			}
			// Only accepted requests count, so after five code-0 answers every further tap just
			// shows the refusal toast; requests that fail do not count.
			if (getRequestCount() >= 5) {
				showToast("您请求过多，拒绝请求！");
			} else {
				requestValidateCode(phoneNumber);
				// The length is set before the server answers, from the accepted count so far: 0
				// gives 60 seconds, 1 gives 120 and 4 gives 300.
				countdown.set((requestCount + 1) * codeCountdownSeconds);
				// Any pending tick is removed first so two chains never decrement the same
				// counter. The immediate message then shows the first value at once.
				if (handler.hasMessages(countdownMessage)) {
					handler.removeMessages(countdownMessage);
				}
				handler.sendEmptyMessage(countdownMessage);
			}
		}
	}

	/* 验证码计数器 */

	private int getRequestCount() {
		return requestCount;
	}

	private int incrementRequestCount() {
		return ++requestCount;
	}

	/* 请求验证码  mobile:手机号 */
	private void requestValidateCode(String mobile) {
		showLoadingDialog(0, "");
		HashMap<String, String> params = new HashMap<String, String>();
		SendValidateCodeBean codeBean = new SendValidateCodeBean();
		codeBean.mobile = mobile;
		codeBean.validateCodeType = "4";
		params.put("data", JsonUtil.toJson(codeBean));
		GLRequestApi.getInstance().sendValidateCode(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoadingDialog();
				// Code 0 counts the request. Code -1 stops the countdown so the user can retry at
				// once, and any other code leaves the countdown running.
				if (response.code == 0) {
					incrementRequestCount();
					showToast(response.message);
				} else if (response.code == -1) {
					resetCountdown();
					showToast(response.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				// A network error re-enables the button immediately.
				resetCountdown();
				showNetworkError(error);
			}
		}, params);
	}

	/* 重置倒计时 */
	private void resetCountdown() {
		// Removing the pending tick ends the chain, since each tick only reschedules itself from
		// handleMessage.
		handler.removeMessages(countdownMessage);
		phoneEditText.setEnabled(true);
		authCodeTextView.setText("重新获取");
		authCodeTextView.setEnabled(true);
	}

	/* 登录请求  电话 验证码*/
	private void loginWithPhone(final String phone, String validateCode) {
		showLoadingDialog(0, "");
		HashMap<String, String> params = new HashMap<String, String>();
		LoginBean bean = new LoginBean();
		bean.loginName = phone;
		bean.validateCode = validateCode;
		params.put("data", JsonUtil.toJson(bean));
		GLRequestApi.getInstance().mobileLogin(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoadingDialog();
				// Only code 0 parses the body and stores the session. Every other code clears the
				// entered code, and the server message is shown in every case.
				if (response.code == 0) {
					response.parseData(APILogin.class);
					APILogin parsedData = (APILogin) response.parsedData;
					LoginUser user = new LoginUser();
					user.sessionId = parsedData.sessionId;
					user.phone = phone;
					BuProcessor.getInstance().setLoginUser(user);
					onLoginSuccess();
				} else if (response.code == -21) {
					authCodeEditText.setText("");
				} else {
					authCodeEditText.setText("");
				}
				showToast(response.message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				showNetworkError(error);
			}
		}, params);
	}

	private void onLoginSuccess() {
		// Posts the same event command that onEventMainThread and BindPhoneActivity's bind success
		// use to close the login screens, then finishes this one.
		EventBus.getDefault().post(GLEventFactory.create(19401, 0));
		finish();
	}

	/**
	 * @action 第三方授权登录成功后，回调接口
	 */
	private void loginByThirdParty(final SNSUser snsUser) {
		showLoadingDialogTimed("");
		HashMap<String, String> params = new HashMap<String, String>();
		ThirdLoginBean loginBean = new ThirdLoginBean();
		loginBean.openId = snsUser.uid;
		// openType is always USER_TYPE_WECHAT here, and the same type is passed to BindPhoneActivity.
		loginBean.openType = SNSUser.USER_TYPE_WECHAT;
		loginBean.nickname = snsUser.nickName;
		loginBean.gender = snsUser.gender;
		loginBean.avatarUrl = snsUser.avatarUrl;
		params.put("data", JsonUtil.toJson(loginBean));
		GLRequestApi.getInstance().loginThirdparty(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoadingDialog();
				// The body is parsed before the code is checked, but parsedLogin is read only in
				// the code-0 branch.
				response.parseData(APILogin.class);
				APILogin parsedLogin = (APILogin) response.parsedData;
				if (response.code == 0) {
					// Unlike the QQ path, this path finishes the login screen right after starting
					// BindPhoneActivity.
					if (StringUtil.isBlank(parsedLogin.sessionId)) {
						Intent intent = new Intent(AuthCodeLoginActivity.this, BindPhoneActivity.class);
						intent.putExtra("openid", snsUser.uid);
						intent.putExtra("openType", SNSUser.USER_TYPE_WECHAT);
						intent.putExtra("nickname", snsUser.nickName);
						intent.putExtra("headimgurl", snsUser.avatarUrl);
						startActivity(intent);
						finish();
					} else {
						showToast(response.message);
						LoginUser user = new LoginUser();
						user.sessionId = parsedLogin.sessionId;
						// The LoginUser stored here carries only the session; no phone is set.
						BuProcessor.getInstance().setLoginUser(user);
						onLoginSuccess();
					}
				} else {
					showToast(response.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				showNetworkError(error);
				// A network error here also closes the screen.
				finish();
			}
		}, params);
	}

	/**
	 * @action 授权回调后，授权登录回调接口
	 */
	@Override
	public void onEventMainThread(GLEvent event) {
		switch (event.command) {
		// 19401 closes this screen whichever activity posted it. 19601 must carry an SNSUser in
		// data, because the cast is unchecked.
		case 19401:
			finish();
			break;
		case 19601:
			loginByThirdParty((SNSUser)event.data);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to tencentWrapper after the base class has handled
		// it.
		tencentWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_login_tv:
			finish();
			break;
		case R.id.code_btn_auth_login:
			requestAuthCode();
			break;
		case R.id.login_btn:
			// Checks run in order (blank phone, phone format, blank code), so the first failing
			// check decides the toast and no request is sent.
			phoneNumber = phoneEditText.getEditableText().toString().trim();
			authCode = authCodeEditText.getText().toString().trim();
			if (StringUtil.isBlank(phoneNumber)) {
				showToast(getResources().getString(R.string.input_phone_number));
			} else if (!StringUtil.isPhoneNumber(phoneNumber)) {
				showToast(getResources().getString(R.string.input_phone_number_righht));
			} else if (StringUtil.isBlank(authCode)) {
				showToast(getResources().getString(R.string.input_verification_code));
			}else{
				loginWithPhone(phoneNumber, authCode);
			}
			break;
		case R.id.wechat_login_iv:
			loginWithWeChat();
			break;
		case R.id.qq_login_iv:
			loginWithQq();
			break;
		case R.id.sina_login_iv:
			// Sina login only shows a message; no request is made.
			showToast("sina登录正在努力中。。。");
			break;
		default:
			break;
		}
	}
}
