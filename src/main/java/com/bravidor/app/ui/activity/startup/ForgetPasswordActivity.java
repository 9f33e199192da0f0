/*
 * Runs a forgotten-password screen: the user asks for a verification code by phone, then submits
 * phone, code and new password to reset it. Clicks go through onClick to requestValidateCode or
 * submitResetForm, and each validates the fields before sending a JSON request. Asking for a code
 * starts a per-second countdown driven by handler messages into handleMessage, and resetCountdown
 * ends it on expiry or on a failed request. requestCount rises on each successful reply, which
 * lengthens later countdowns and ends code requests after five successes.
 */
package com.bravidor.app.ui.activity.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ForgetPasswordBean;
import com.bravidor.app.requestbean.SendValidateCodeBean;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Base countdown length; each wait is this times one more than requestCount.
     */
    private final int countdownLength = 60; // in seconds
    /**
     * Counts successful replies from either request, not attempts, and it is read before the reply
     * to the current request arrives.
     */
    private int requestCount = 0;
    private boolean captchaRequired = false;
    /**
     * Message code for countdown ticks; it is final with a constant value, so it can serve as a
     * switch case label.
     */
    private final int countdownMessage = 1;
    private String phone;
    private String validateCode;
    private String newPassword;
    /**
     * Seconds left in the current countdown, set in requestValidateCode and decremented on each
     * tick.
     */
    private AtomicInteger remainingSeconds = new AtomicInteger();

    EditText phoneEdt;
    EditText pswEdt;
    EditText vfCodeEdt;
    TextView codeBtn;
    Button pswBtn;
    TextView remindView;
    LinearLayout pswLayout;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        codeBtn.setOnClickListener(this);
        pswBtn.setOnClickListener(this);
        pswEdt.addTextChangedListener(this);
        pswLayout.setOnClickListener(this);
        // Hides the password hint while the field has focus and shows it when focus leaves an
        // empty field; afterTextChanged keeps it in step while typing.
        pswEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    remindView.setVisibility(View.GONE);
                }else {
                    newPassword = pswEdt.getText().toString().trim();
                    if(StringUtil.isBlank(newPassword)){
                        remindView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case countdownMessage:
                // Decrements before displaying, so a 60 second countdown first shows 59s, and the
                // 60th tick, about 59 seconds later, resets the button and phone field.
                int second = remainingSeconds.decrementAndGet();
                if(second>0){
                    phoneEdt.setEnabled(false);
                    codeBtn.setText(String.valueOf(second)+"s");
                    codeBtn.setEnabled(false);
                    // Each tick schedules at most one more, so removing pending messages stops the
                    // whole chain.
                    handler.sendEmptyMessageDelayed(countdownMessage, 1000);
                }else {
                    resetCountdown();
                }
                break;
            default:
                break;
        }

        return super.handleMessage(msg);
    }

    /**
     * Validates the phone, applies the request limit, sends the code request and starts the
     * countdown at once without waiting for the reply; a failed reply calls resetCountdown to stop
     * it early.
     */
    private void requestValidateCode(){
        phone = phoneEdt.getText().toString().trim();
        if (StringUtil.isBlank(phone)){
            showToast(getResources().getString(R.string.input_phone_number));
            return;
        }else if (!StringUtil.isPhoneNumber(phone)){
            showToast(getResources().getString(R.string.input_phone_number_righht));
            return;
        }

        if(getRequestCount() >= 2 && !captchaRequired){
            captchaRequired = true;
        }

        // Refuses once five code or reset requests have succeeded.
        if (getRequestCount() >= 5){
            showToast("您请求过多，拒绝请求！");
            return;
        }
        sendValidateCode(phone);
        // The countdown grows with prior successes: 60 s with none, 120 s after one, 300 s after
        // four.
        remainingSeconds.set(countdownLength * (requestCount + 1));
        // Drops any pending tick so that two chains never run at once when a new countdown begins.
        if (handler.hasMessages(countdownMessage)){
            handler.removeMessages(countdownMessage);
        }

        handler.sendEmptyMessage(countdownMessage);
    }

    private int getRequestCount(){
        return requestCount;
    }

    private int incrementRequestCount() {
        return ++requestCount;
    }

    /**
     * Ends the countdown early so the user can request again.
     */
    private void resetCountdown(){
        // handleMessage also calls this when the count reaches zero, so it serves both the normal
        // end and early ends after a failed reply.
        handler.removeMessages(countdownMessage);
        phoneEdt.setEnabled(true);
        codeBtn.setText("重新获取");
        codeBtn.setEnabled(true);
    }

    /**
     * Reads all three fields and checks them in order: phone present, phone format, code present,
     * password present, password format; the first failure shows its message and nothing is sent.
     */
    private void submitResetForm(){
        phone = phoneEdt.getEditableText().toString().trim();
        newPassword = pswEdt.getText().toString().trim();
        validateCode = vfCodeEdt.getText().toString().trim();

        if (StringUtil.isBlank(phone)){
            showToast(getResources().getString(R.string.input_phone_number));
            return;
        }
        if (!StringUtil.isPhoneNumber(phone)){
            showToast(getResources().getString(R.string.input_phone_number_righht));
            return;
        }
        if (StringUtil.isBlank(validateCode)){
            showToast(getResources().getString(R.string.input_verification_code));
            return;
        }
        if (StringUtil.isBlank(newPassword)){
            showToast(getResources().getString(R.string.set_psw_input));
            return;
        }
        if (!StringUtil.isValidPassword(newPassword)){
            showToast(getResources().getString(R.string.input_psw_wrong));
            return;
        }

        resetPassword(phone, newPassword, validateCode);
    }

    /**
     * Sends the reset as one JSON string under the data key. A code of 0 counts the success, shows
     * the server message and closes the screen; -1 stops any countdown and shows the message;
     * other codes only dismiss the dialog.
     */
    private void resetPassword(String mobile, String newPassword, String validateCode){
        HashMap<String, String> hashMap = new HashMap<>();
        ForgetPasswordBean bean = new ForgetPasswordBean();
        bean.mobile = mobile;
        bean.newPassword = newPassword;
        bean.validateCode = validateCode;
        hashMap.put("data", JsonUtil.toJson(bean));

        GLRequestApi.getInstance().forgetPassword(new com.android.volley.Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();

                if(response.code == 0){
                    incrementRequestCount();
                    showToast(response.message);
                    finish();
                }else if(response.code== -1){
                    resetCountdown();
                    showToast(response.message);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                resetCountdown();
                showNetworkError(error);
            }
        }, hashMap);
    }


    /**
     * Shows the loading dialog, then sends the phone with a fixed code type. A success counts
     * toward requestCount, which sets the next countdown length and the request limit; -1 or a
     * network error ends the countdown so the button works again.
     */
    private void sendValidateCode(String phone){
        showLoadingDialog(0, "");

        HashMap<String, String> hashMap = new HashMap<>();
        SendValidateCodeBean bean =new SendValidateCodeBean();
        bean.mobile = phone;
        bean.validateCodeType = "2";
        hashMap.put("data", JsonUtil.toJson(bean));

        GLRequestApi.getInstance().sendValidateCode(new com.android.volley.Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                if(response.code == 0){
                    incrementRequestCount();
                    showToast(response.message);
                }else if(response.code== -1){
                    resetCountdown();
                    showToast(response.message);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                resetCountdown();
                showNetworkError(error);
            }
        }, hashMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.code_btn_forget_psw:
                requestValidateCode();
                break;
            // A tap anywhere on the password row focuses the password field and forces the soft
            // keyboard open when the input method is active.
            case R.id.forget_psw_ll:
                if(!pswEdt.isFocused()){
                    pswEdt.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) pswEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.showSoftInput(pswEdt,InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.forget_psw_btn: // reset password
                submitResetForm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view binding come before super.onCreate, so the bound fields are already set
        // if the base class uses them there.
        setContentView(R.layout.ac_forget_psw);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field directly rather than s; a blank or all-space password shows the hint.
        newPassword = pswEdt.getEditableText().toString().trim();
        if(StringUtil.isBlank(newPassword)){
            remindView.setVisibility(View.VISIBLE);
        }else {
            remindView.setVisibility(View.GONE);
        }
    }

}
