/*
 * Lets the logged-in user change their mobile number in three server steps. As the number field
 * changes, any valid number is checked for an existing registration. Tapping the code view asks
 * the server to send a verification code and starts a countdown that repeats through handler
 * messages handled in handleMessage. Saving submits the number and code together. On success the
 * shared login user is rebuilt with the new phone, an EventBus event is posted, and the activity
 * finishes with result 701. requestCount and countdownRemaining connect the code requests to the
 * countdown.
 */
package com.bravidor.app.ui.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APICheckMobile;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.requestbean.RegisterBean;
import com.bravidor.app.requestbean.SendValidateCodeBean;
import com.bravidor.app.requestbean.UserInfoBean;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NewPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so the generated injector can assign them; they are null until
     * ButterKnife.inject runs in onCreate.
     */
    EditText phoneEdit;
    EditText codeEdit;
    TextView getCodeView;
    Button saveButton;

    /**
     * phoneNumber and validateCode are captured when a button is tapped; watchedPhone is refreshed
     * on every edit of the number field.
     */
    private String phoneNumber,validateCode,watchedPhone;

    /**
     * Base countdown length in seconds, multiplied by the number of successful code requests plus
     * one.
     */
    private final int countdownSeconds = 60;
    /**
     * Counts code requests the server accepted (response code 0), not taps, so refused or failed
     * requests do not lengthen later countdowns or count toward the limit.
     */
    private int requestCount = 0;
    /**
     * Becomes true once two code requests have succeeded and a further request is made.
     */
    private boolean captchaRequired = false;
    /**
     * The countdown's message id: handleMessage only acts on this id.
     */
    private final int countdownMessageId = 1;
    /**
     * Seconds left on the countdown. requestValidateCode sets it, and handleMessage decrements it
     * before showing it, so a 60-second start first shows 59s.
     */
    private AtomicInteger countdownRemaining = new AtomicInteger();


    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        saveButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. Only text that passes isPhoneNumber triggers the
                // registration check, so partial numbers send no request.
                watchedPhone = phoneEdit.getEditableText().toString().trim();
                if (StringUtil.isPhoneNumber(watchedPhone)) {
                    checkPhoneRegistered(watchedPhone);
                }
            }
        });

    }

    /**
     * Sends the number as a JSON RegisterBean under "data". The result only produces a warning
     * toast when the number is already registered, and nothing here stops the user from requesting
     * a code or saving afterwards. A network error gives no feedback.
     */
    private void checkPhoneRegistered(String phoneNumber) {
        //拼接数据
        HashMap<String, String> requestParams = new HashMap<>();
        RegisterBean bean = new RegisterBean();
        bean.mobile = phoneNumber;
        requestParams.put("data", JsonUtil.toJson(bean));

        /**
         * 请求网络数据
         */
        GLRequestApi.getInstance().checkMobile(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {

                if (responseData.code == 0) {

                    // parsedData is filled by parseData, so it must be called before the cast
                    // below.
                    responseData.parseData(APICheckMobile.class);

                    APICheckMobile apiCheckMobile = (APICheckMobile) responseData.parsedData;

                    if (apiCheckMobile.ifExist == 1) {
                        showToast("该手机号已被注册，请更换其他手机号");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, requestParams);
    }

    /**
     * The countdown is already running when this is sent, so the response either leaves it running
     * or cancels it. Code 0 increments requestCount, and code -1 or a network error stops the
     * countdown and re-enables input. Every server response shows its message as a toast.
     */
    private void sendValidateCode(String phoneNumber) {
        showLoadingDialog(0, "");
        //拼接数据
        HashMap<String, String> requestParams = new HashMap<>();
        SendValidateCodeBean bean = new SendValidateCodeBean();
        bean.mobile = phoneNumber;
        bean.validateCodeType = "3";
        requestParams.put("data", JsonUtil.toJson(bean));

        /**
         * 请求网络数据
         */
        GLRequestApi.getInstance().sendValidateCode(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if (responseData.code == 0) {
                    incrementRequestCount();
                } else if (responseData.code == -1) {
                    resetGetCodeButton();
                }
                showToast(responseData.message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                resetGetCodeButton();
                showNetworkError(volleyError);
            }
        }, requestParams);

    }

    /**
     * phoneNumber is final so the success callback can pass it on. Response codes other than 0 and
     * -1 close the dialog without any message.
     */
    private void submitNewPhone(final String phoneNumber, String validateCode) {
        showLoadingDialog(0, "");
        HashMap<String, String> requestParams = new HashMap<>();
        UserInfoBean bean = new UserInfoBean();
        bean.newMobile = phoneNumber;
        bean.validateCode = validateCode;

        requestParams.put("data", JsonUtil.toJson(bean));

        GLRequestApi.getInstance().changeMobile(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if (responseData.code == 0) {
                    showToast(responseData.message);
                    saveNewPhoneAndFinish(phoneNumber);

                } else if(responseData.code == -1){
                    showToast(responseData.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                showNetworkError(volleyError);
            }
        }, requestParams);
    }

    /**
     * Builds a fresh LoginUser rather than editing the current one. It copies sessionId,
     * userAvatar, userName and loginName and substitutes the new phone, so any other field keeps
     * its constructor default. The caller receives the number in the "mobile" extra with result
     * code 701.
     */
    private void saveNewPhoneAndFinish(String phoneNumber) {
        LoginUser loginUser = new LoginUser();
        loginUser.sessionId = BuProcessor.getInstance().getLoginUser().sessionId;
        loginUser.phone = phoneNumber;
        loginUser.userAvatar = BuProcessor.getInstance().getLoginUser().userAvatar;
        loginUser.userName = BuProcessor.getInstance().getLoginUser().userName;
        loginUser.loginName = BuProcessor.getInstance().getLoginUser().loginName;

        BuProcessor.getInstance().setLoginUser(loginUser);

        // 修改个人信息成功后发送事件
        EventBus.getDefault().post(GLEventFactory.create(19401, 0));

        Intent intent = new Intent();
        intent.putExtra("mobile", phoneNumber);
        setResult(701, intent);
        finish();
    }

    /**
     * Validates the number, then enforces the limit: once five requests have succeeded, further
     * taps are refused with a toast. Otherwise the countdown length is taken from requestCount
     * before this request's own response arrives. For example, after two earlier successes it is
     * 60 × 3 = 180 seconds.
     */
    private void requestValidateCode() {
        phoneNumber = phoneEdit.getText().toString().trim();

        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            showToast(this.getResources().getString(R.string.input_phone_number_righht));
        } else {
            if (getRequestCount() >= 2 && !captchaRequired) {
                captchaRequired = true;
            }
            if (getRequestCount() >= 5) {
                showToast("您请求过多，拒绝请求！");
            } else {
                sendValidateCode(phoneNumber);

                // 每次成功请求后倒计时时长递增
                countdownRemaining.set(countdownSeconds * (requestCount + 1));

                // Removing pending ticks before sending a new one keeps a single chain of
                // messages; two chains would decrement the countdown twice per second.
                if (handler.hasMessages(countdownMessageId)) {
                    handler.removeMessages(countdownMessageId);
                }

                handler.sendEmptyMessage(countdownMessageId);
            }
        }
    }

    private int getRequestCount() {
        return requestCount;
    }

    private int incrementRequestCount() {
        requestCount++;
        return requestCount;
    }

    /**
     * Stops pending ticks and unlocks the number field and the code view, relabelling it for a
     * retry. This is used when the countdown reaches zero and when a code request fails.
     */
    private void resetGetCodeButton() {
        handler.removeMessages(countdownMessageId);
        phoneEdit.setEnabled(true);
        getCodeView.setText("重新获取");
        getCodeView.setEnabled(true);
    }

    /**
     * Checks the number first, then that a code was typed, and shows one message per tap. The
     * result of the registration check is not consulted here.
     */
    private void onSaveClick(){
        phoneNumber = phoneEdit.getEditableText().toString().trim();
        validateCode = codeEdit.getText().toString().trim();
        if (!StringUtil.isPhoneNumber(phoneNumber)) {
            showToast(this.getResources().getString(R.string.input_phone_number_righht));
        } else if (StringUtil.isBlank(validateCode)) {
            showToast(this.getResources().getString(R.string.input_verification_code));
        } else {
            submitNewPhone(phoneNumber, validateCode);
        }
    }

    @Override
    public void initListener() {

    }

    /**
     * Each countdown message decrements the remaining seconds. A positive value keeps the number
     * field and code view disabled, shows the seconds, and schedules the next tick one second
     * later. Reaching zero or below ends the chain through resetGetCodeButton. From a start of 60,
     * the screen shows 59s down to 1s, and the next tick resets it. Every message, countdown or
     * not, is also passed to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case countdownMessageId:
                int remaining = countdownRemaining.decrementAndGet();
                if (remaining <= 0) {
                    resetGetCodeButton();
                } else {
                    phoneEdit.setEnabled(false);
                    getCodeView.setText(remaining + "s");
                    getCodeView.setEnabled(false);
                    handler.sendEmptyMessageDelayed(countdownMessageId, 1000);
                }
                break;

            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Both views are registered in initData; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_new_phone_getcode:
                requestValidateCode();
                break;
            case R.id.new_phone_btn:
                onSaveClick();
                break;
        }
    }

    /**
     * The layout is set and the views are injected before super.onCreate, so the bound fields are
     * already filled before the base class's onCreate runs; initData reads them without null
     * checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_newphone);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
