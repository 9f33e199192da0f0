/*
 * Lets a user signed in through a third-party account attach a phone number. It shows the avatar
 * and nickname passed in the intent, requests a verification code for the entered phone behind a
 * growing countdown, and sends openid, open type, phone and code to the bind endpoint. The
 * countdown runs on the inherited handler at one message per second, and the request counter
 * advances only when the server accepts a code request. On a successful bind the returned session
 * becomes the login user, and the event AuthCodeLoginActivity finishes on is posted.
 */
package com.bravidor.app.ui.activity.startup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APILogin;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.requestbean.SendValidateCodeBean;
import com.bravidor.app.requestbean.ThirdBindBean;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
	EditText phoneEditText;
	EditText codeEditText;
	TextView codeTextView;
	ImageView headImageView;
	TextView userNameTextView;
	Button bindPhoneButton;

	private String phoneNumber;
	private String verificationCode;
	private String openId;
	private int openType;
	private String headImageUrl;
	private String nickname;

	private final int codeCountdownSeconds = 60; // 倒计时基数（秒）
	private int requestCount = 0; // 验证码发送次数
	private boolean retryFlag = false; // 请求次数达到2次后置为true
	private final int countdownMessage = 1; // handler消息ID

	private AtomicInteger countdown = new AtomicInteger();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection comes before super.onCreate, so the view fields are bound when the base
		// class's onCreate runs.
		setContentView(R.layout.ac_bind_phone);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		applyDefaultTint();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		bindPhoneButton.setOnClickListener(this);
		codeTextView.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		openId = getIntent().getStringExtra("openid");
		// The value -1 is used when the intent has no int extra named openType; it is sent
		// unchanged in the bind request.
		openType = getIntent().getIntExtra("openType", -1);
		headImageUrl = getIntent().getStringExtra("headimgurl");
		nickname = getIntent().getStringExtra("nickname");
		// 获取头像
		ImageLoader.getInstance().displayImage(headImageUrl, headImageView, ImageLoaderUtil.buildDisplayOptions(R.drawable.top_img));
		// 获取用户名
		userNameTextView.setText(nickname);

	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case countdownMessage:
			// The value is decremented before display, so a start of 60 shows "59s" first, and the
			// field re-enables when the decrement reaches 0. The phone field stays locked while
			// the countdown runs.
			int currentCount = countdown.decrementAndGet();
			if (currentCount > 0) {
				phoneEditText.setEnabled(false);
				codeTextView.setText(currentCount + "s");
				codeTextView.setEnabled(false);
				handler.sendEmptyMessageDelayed(countdownMessage, 1000);
			} else {
				resetCountdown();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(message);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order (blank phone, phone format, blank code), and only input that passes
		// all three is sent to bindPhone.
		case R.id.bind_phone_btn:
			phoneNumber = phoneEditText.getEditableText().toString().trim();
			verificationCode = codeEditText.getText().toString().trim();
			if (StringUtil.isBlank(phoneNumber)) {
				showToast(getResources().getString(R.string.input_phone_number));
			} else if (!StringUtil.isPhoneNumber(phoneNumber)) {
				showToast(getResources().getString(R.string.input_phone_number_righht));
			} else if (StringUtil.isBlank(verificationCode)) {
				showToast(getResources().getString(R.string.input_verification_code));
			}else{
				bindPhone(phoneNumber, verificationCode);
			}
			break;
		case R.id.code_bind_btn:
			requestAuthCode();
			break;
		}
	}

	/**
	 * @Description 请求绑定验证码，请求次数达到上限时拒绝请求
	 */
	private void requestAuthCode() {
		phoneNumber = phoneEditText.getText().toString().trim();
		if (StringUtil.isBlank(phoneNumber)) {
			showToast(getResources().getString(R.string.input_phone_number));
		} else if (!StringUtil.isPhoneNumber(phoneNumber)) {
			showToast(getResources().getString(R.string.input_phone_number_righht));
		} else {
			// Only accepted requests count, so after five code-0 answers further taps only show
			// the refusal toast.
			if (getRequestCount() >= 2 && !retryFlag) {
				retryFlag = true;
			}
			if (getRequestCount() >= 5) {
				showToast("您请求过多，拒绝请求！");
			} else {
				requestValidateCode(phoneNumber);
				// The length is set from the accepted count before the server answers: 0 gives 60
				// seconds, 2 gives 180. The pending tick is cleared so only one chain decrements
				// the counter.
				countdown.set((requestCount + 1) * codeCountdownSeconds);
				if (handler.hasMessages(countdownMessage)) {
					handler.removeMessages(countdownMessage);
				}
				handler.sendEmptyMessage(countdownMessage);
			}
		}
	}

	private int getRequestCount() {
		return requestCount;
	}

	private int incrementRequestCount() {
		return ++requestCount;
	}

	private void requestValidateCode(String mobile) {
		showLoadingDialog(0, "");
		HashMap<String, String> params = new HashMap<String, String>();
		SendValidateCodeBean request = new SendValidateCodeBean();
		request.mobile = mobile;
		request.validateCodeType = "6";
		params.put("data", JsonUtil.toJson(request));
		GLRequestApi.getInstance().sendValidateCode(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoadingDialog();
				// Code 0 counts the request. Code -1 stops the countdown for an immediate retry,
				// and other codes leave it running.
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
				resetCountdown();
				showNetworkError(error);
			}
		}, params);
	}

	/* 重置倒计时 */
	private void resetCountdown() {
		// Removing the queued tick is what stops the chain, since each tick reschedules itself.
		handler.removeMessages(countdownMessage);
		phoneEditText.setEnabled(true);
		codeTextView.setText("重新获取");
		codeTextView.setEnabled(true);
	}

	/**
	 * openId and openType come from the intent read in initListener. The phone is captured final
	 * so the success callback can store it in the LoginUser.
	 */
	private void bindPhone(final String mobile, String validateCode) {
		showLoadingDialog(0, "");
		HashMap<String, String> params = new HashMap<String, String>();
		ThirdBindBean bindBean = new ThirdBindBean();
		bindBean.openId = openId;
		bindBean.openType = openType;
		bindBean.mobile = mobile;
		bindBean.validateCode = validateCode;
		params.put("data", JsonUtil.toJson(bindBean));
		GLRequestApi.getInstance().bindThirdparty(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				dismissLoadingDialog();
				// Only code 0 parses the body and stores the session. Both failure branches clear
				// the entered code, and the server message is shown for every code.
				if (response.code == 0) {
					response.parseData(APILogin.class);
					APILogin parsedData = (APILogin) response.parsedData;
					LoginUser user = new LoginUser();
					user.sessionId = parsedData.sessionId;
					user.phone = mobile;
					BuProcessor.getInstance().setLoginUser(user);
					onBindSuccess();
				} else if (response.code == -21) {
					codeEditText.setText("");
				} else {
					codeEditText.setText("");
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

	private void onBindSuccess() {
		// The same event command makes an open AuthCodeLoginActivity finish itself, so both
		// screens close after a successful bind.
		EventBus.getDefault().post(GLEventFactory.create(19401, 0));
		finish();
	}
}
