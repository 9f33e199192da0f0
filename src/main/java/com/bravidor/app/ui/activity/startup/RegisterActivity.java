/*
 * Runs the registration form: phone, password and SMS code are validated and posted to the server,
 * a valid phone number is checked for prior registration as it is typed, and the code button
 * starts a per-second countdown. The countdown is driven through the base class's handler and
 * handleMessage. requestValidateCode sets mCountdown and sends the first message, each message
 * decrements it and reposts itself a second later, and resetCodeButton cancels it. mRequestCount,
 * raised by each successful code send or registration, both lengthens the countdown and blocks
 * further code requests at five.
 */
package com.bravidor.app.ui.activity.startup;

import android.content.Context;
import android.content.Intent;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APICheckMobile;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.RegisterBean;
import com.bravidor.app.requestbean.SendValidateCodeBean;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterActivity
  extends BaseActivity
  implements TextWatcher, View.OnClickListener
{
  EditText mVfCodeEdt;
  TextView mCodeBtn;
  Button mRegisterBtn;
  private String mPhone;
  private String mPassword;
  private String mVerifyCode;
  TextView mAgreementTv;
  EditText mPhoneEdt;
  EditText mPswEdt;
  LinearLayout mPswRL;
  TextView mRemind;
  /**
   * Base countdown unit: with mRequestCount 0 the countdown starts at 60, with 2 it starts at 180.
   */
  private final int mCountdownSeconds = 60;
  /**
   * Counts successful code sends and registrations and is never reset within the activity; code
   * requests stop once it reaches 5.
   */
  private int mRequestCount = 0;
  private boolean mRequestLimited = false;
  private final int mCountdownWhat = 1;
  /**
   * Remaining countdown seconds, written in requestValidateCode and decremented once per handler
   * message.
   */
  private AtomicInteger mCountdown = new AtomicInteger();
  
  private void register(String mobile, String password, String validateCode)
  {
    showLoadingDialogTimed("");
    HashMap<String, String> map = new HashMap<>();
    RegisterBean bean = new RegisterBean();
    bean.mobile = mobile;
    bean.password = password;
    bean.validateCode = validateCode;
    map.put("data", JsonUtil.toJson(bean));
    GLRequestApi.getInstance().register(new Response.Listener<ResponseData>()
    {
      @Override
      public void onResponse(ResponseData data)
      {
        RegisterActivity.this.dismissLoadingDialog();
        if (data.code == 0)
        {
          // A successful registration also counts toward the request limit.
          RegisterActivity.this.increaseRequestCount();
          RegisterActivity.this.showToast(data.message);
          // The screen closes one second later on a Timer thread; the task cancels its timer so
          // the thread ends after this single run.
          final Timer timer = new Timer();
          timer.schedule(new TimerTask()
          {
            @Override
            public void run()
            {
              timer.cancel();
              RegisterActivity.this.finish();
            }
          }, 1000L);
          return;
        }
        // On failure the countdown is stopped and the phone field and code button are re-enabled
        // so a new code can be requested.
        RegisterActivity.this.resetCodeButton();
        RegisterActivity.this.showToast(data.message);
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        RegisterActivity.this.dismissLoadingDialog();
        RegisterActivity.this.resetCodeButton();
        RegisterActivity.this.showNetworkError(error);
      }
    }, map);
  }
  
  private void checkMobile(String mobile)
  {
    // No loading dialog is shown and network errors are ignored. Only a successful reply with
    // ifExist 1 shows a warning, and registration is not blocked by it.
    HashMap<String, String> map = new HashMap<>();
    RegisterBean bean = new RegisterBean();
    bean.mobile = mobile;
    map.put("data", JsonUtil.toJson(bean));
    GLRequestApi.getInstance().checkMobile(new Response.Listener<ResponseData>()
    {
      @Override
      public void onResponse(ResponseData data)
      {
        if (data.code == 0)
        {
          data.parseData(APICheckMobile.class);
          if (((APICheckMobile)data.parsedData).ifExist == 1) {
            RegisterActivity.this.showToast("该手机号已被注册，请更换其他手机号");
          }
        }
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error) {}
    }, map);
  }
  
  /**
   * Sends an SMS code request for the number with validateCodeType "1". Success toasts the server
   * message and counts the request; failure resets the code button.
   */
  private void sendValidateCode(String mobile)
  {
    showLoadingDialog(0, "");
    HashMap<String, String> map = new HashMap<>();
    SendValidateCodeBean bean = new SendValidateCodeBean();
    bean.mobile = mobile;
    bean.validateCodeType = "1";
    map.put("data", JsonUtil.toJson(bean));
    GLRequestApi.getInstance().sendValidateCode(new Response.Listener<ResponseData>()
    {
      @Override
      public void onResponse(ResponseData data)
      {
        RegisterActivity.this.dismissLoadingDialog();
        if (data.code == 0)
        {
          // Only a successful send counts; the countdown already running was sized from the count
          // before this increment.
          RegisterActivity.this.increaseRequestCount();
          RegisterActivity.this.showToast(data.message);
          return;
        }
        RegisterActivity.this.resetCodeButton();
        RegisterActivity.this.showToast(data.message);
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        RegisterActivity.this.dismissLoadingDialog();
        RegisterActivity.this.resetCodeButton();
        RegisterActivity.this.showNetworkError(error);
      }
    }, map);
  }
  
  private void requestValidateCode()
  {
    this.mPhone = this.mPhoneEdt.getText().toString().trim();
    if (StringUtil.isBlank(this.mPhone))
    {
      showToast(getResources().getString(R.string.input_phone_number));
      return;
    }
    if (!StringUtil.isPhoneNumber(this.mPhone))
    {
      showToast(getResources().getString(R.string.input_phone_number_righht));
      return;
    }
    if ((getRequestCount() >= 2) && (!this.mRequestLimited)) {
      this.mRequestLimited = true;
    }
    // With five counted successes every further tap is refused and the countdown is not restarted.
    if (getRequestCount() >= 5)
    {
      showToast("您请求过多，拒绝请求！");
      return;
    }
    // The request is sent and the countdown starts at once, without waiting for the reply.
    sendValidateCode(this.mPhone);
    // Each further request lengthens the countdown by another minute
    this.mCountdown.set((this.mRequestCount + 1) * this.mCountdownSeconds);
    // Any pending tick is removed first so only one countdown chain runs. For example, with one
    // prior success the countdown is 120 and the button first shows 119s.
    if (this.handler.hasMessages(this.mCountdownWhat)) {
      this.handler.removeMessages(this.mCountdownWhat);
    }
    this.handler.sendEmptyMessage(this.mCountdownWhat);
  }
  
  private int getRequestCount()
  {
    return this.mRequestCount;
  }
  
  private int increaseRequestCount()
  {
    return ++this.mRequestCount;
  }
  
  private void resetCodeButton()
  {
    // Removing pending ticks ends the countdown chain; this runs both when the count reaches zero
    // and after failed requests.
    this.handler.removeMessages(this.mCountdownWhat);
    this.mPhoneEdt.setEnabled(true);
    this.mCodeBtn.setText("重新获取");
    this.mCodeBtn.setEnabled(true);
  }
  
  private void submitRegister()
  {
    // Values are trimmed first, then checked in order (blank phone, phone format, blank password,
    // password rule, blank code); the first failure toasts and stops.
    this.mPhone = this.mPhoneEdt.getEditableText().toString().trim();
    this.mPassword = this.mPswEdt.getText().toString().trim();
    this.mVerifyCode = this.mVfCodeEdt.getText().toString().trim();
    if (StringUtil.isBlank(this.mPhone))
    {
      showToast(getResources().getString(R.string.input_phone_number));
      return;
    }
    if (!StringUtil.isPhoneNumber(this.mPhone))
    {
      showToast(getResources().getString(R.string.input_phone_number_righht));
      return;
    }
    if (StringUtil.isBlank(this.mPassword))
    {
      showToast(getResources().getString(R.string.set_psw_input));
      return;
    }
    if (!StringUtil.isValidPassword(this.mPassword))
    {
      showToast(getResources().getString(R.string.input_psw_wrong));
      return;
    }
    if (StringUtil.isBlank(this.mVerifyCode))
    {
      showToast(getResources().getString(R.string.input_verification_code));
      return;
    }
    register(this.mPhone, this.mPassword, this.mVerifyCode);
  }
  
  /**
   * Shows the reminder while the password is empty and hides it otherwise.
   */
  @Override
  public void afterTextChanged(Editable editable)
  {
    this.mPassword = this.mPswEdt.getText().toString().trim();
    if (StringUtil.isBlank(this.mPassword))
    {
      this.mRemind.setVisibility(View.VISIBLE);
      return;
    }
    this.mRemind.setVisibility(View.GONE);
  }
  
  @Override
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
  
  @Override
  public void initData() {}
  
  @Override
  public void initListener()
  {
    this.mAgreementTv.setOnClickListener(this);
    this.mCodeBtn.setOnClickListener(this);
    this.mRegisterBtn.setOnClickListener(this);
    this.mPswEdt.addTextChangedListener(this);
    this.mPswRL.setOnClickListener(this);
    this.mPswEdt.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View view, boolean hasFocus)
      {
        // Gaining focus hides the reminder; losing focus shows it only when the trimmed password
        // is blank, and never hides it.
        if (hasFocus)
        {
          RegisterActivity.this.mRemind.setVisibility(View.GONE);
          return;
        }
        RegisterActivity.this.mPassword = RegisterActivity.this.mPswEdt.getText().toString().trim();
        if (StringUtil.isBlank(RegisterActivity.this.mPassword)) {
          RegisterActivity.this.mRemind.setVisibility(View.VISIBLE);
        }
      }
    });
    this.mPhoneEdt.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
        // Each edit after which the trimmed text is a valid number sends a new checkMobile
        // request.
        RegisterActivity.this.mPhone = RegisterActivity.this.mPhoneEdt.getEditableText().toString().trim();
        if (StringUtil.isPhoneNumber(RegisterActivity.this.mPhone)) {
          RegisterActivity.this.checkMobile(RegisterActivity.this.mPhone);
        }
      }
      
      @Override
      public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    });
  }
  
  @Override
  public void initView() {}
  
  @Override
  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case mCountdownWhat: 
      {
        // The count is decremented before the check: from 60 the button shows 59s first, and the
        // tick that brings it to 0 resets the button instead of showing 0s.
        int remaining = this.mCountdown.decrementAndGet();
        if (remaining > 0)
        {
          this.mPhoneEdt.setEnabled(false);
          this.mCodeBtn.setText(remaining + "s");
          this.mCodeBtn.setEnabled(false);
          // Each tick reposts itself one second later, keeping the phone field and button disabled
          // for the whole countdown.
          this.handler.sendEmptyMessageDelayed(this.mCountdownWhat, 1000L);
          break;
        }
        resetCodeButton();
        break;
      }
    default: 
      break;
    }
    // The base handler runs for every message, countdown ticks included.
    return super.handleMessage(message);
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.psw_register_ll: 
      {
        if (!this.mPswEdt.isFocused()) {
          this.mPswEdt.requestFocus();
        }
        // Tapping the password row focuses the field and opens the keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager)this.mPswEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open only when the input method manager reports that it is
        // active.
        if (inputMethodManager.isActive()) {
          inputMethodManager.showSoftInput(this.mPswEdt, InputMethodManager.SHOW_FORCED);
        }
        return;
      }
    case R.id.code_btn_register: 
      requestValidateCode();
      return;
    case R.id.register_btn: 
      submitRegister();
      return;
    case R.id.tv_agreement: 
      startActivity(new Intent(this, UserAgreementActivity.class));
      return;
    default: 
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.ac_register);
    ButterKnife.inject(this);
    // The views are injected before super.onCreate, so the fields are set before the base class's
    // onCreate runs.
    super.onCreate(savedInstanceState);
    applyDefaultTint();
  }
  
  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
