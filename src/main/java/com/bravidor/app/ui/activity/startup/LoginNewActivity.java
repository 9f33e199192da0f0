/*
 * Runs the sign-in screen: a phone and password form, links to registration, password reset and
 * code login, and QQ and WeChat sign-in. A successful password, QQ or WeChat sign-in stores a new
 * LoginUser carrying the session id in BuProcessor and posts event 19401 on the EventBus.
 * onEventMainThread receives that event, unregisters, opens MainActivity and finishes. WeChat
 * sign-in only sends an auth request and sets Constant.IS_LOGIN; the profile later arrives as
 * event 19601, which reaches thirdLogin only while that flag is set.
 */
package com.bravidor.app.ui.activity.startup;

import android.content.Intent;
import android.os.Bundle;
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
import com.bravidor.app.requestbean.ThirdLoginBean;
import com.bravidor.app.ui.activity.main.MainActivity;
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

public class LoginNewActivity
  extends BaseActivity
  implements View.OnClickListener
{
  ImageView mWeChatLogin;
  ImageView mQQLogin;
  ImageView mSinaChatLogin;
  Button mLoginBtn;
  /**
   * Holds the trimmed phone text from the last Login tap. qqLogin also copies it into the stored
   * user, so it is null there if Login was never tapped.
   */
  private String mPhoneNumber;
  private String mPassword;
  /**
   * Set in initView; onActivityResult forwards every result to it.
   */
  private TencentWrapper mTencentWrapper;
  private IWXAPI mWxApi;
  TextView mToRegisterTv;
  TextView mToAuthCodeLoginTv;
  TextView mForgotPsw;
  EditText mPhone;
  EditText mPsw;
  
  /**
   * Sends the third-party profile to the server with openType fixed at USER_TYPE_WECHAT. A success
   * code with a blank sessionId means the account must be bound first, so the user goes to
   * BindPhoneActivity and this screen closes.
   */
  private void thirdLogin(final SNSUser snsUser)
  {
    // The dialog is dismissed in both callbacks and also in onPause.
    showLoadingDialogTimed("");
    HashMap<String, String> map = new HashMap<>();
    ThirdLoginBean bean = new ThirdLoginBean();
    bean.openId = snsUser.uid;
    bean.openType = SNSUser.USER_TYPE_WECHAT;
    bean.nickname = snsUser.nickName;
    bean.gender = snsUser.gender;
    bean.avatarUrl = snsUser.avatarUrl;
    map.put("data", JsonUtil.toJson(bean));
    GLRequestApi.getInstance().thirdLogin(new Response.Listener<ResponseData>()
    {
      @Override
      public void onResponse(ResponseData data)
      {
        LoginNewActivity.this.dismissLoadingDialog();
        // The body is parsed before the code check, so an error reply is parsed too.
        data.parseData(APILogin.class);
        APILogin parsedData = (APILogin)data.parsedData;
        if (data.code == 0)
        {
          // No session yet: the third-party account still has to be bound to a phone number
          if (StringUtil.isBlank(parsedData.sessionId))
          {
            Intent intent = new Intent(LoginNewActivity.this, BindPhoneActivity.class);
            intent.putExtra("openid", snsUser.uid);
            intent.putExtra("openType", SNSUser.USER_TYPE_WECHAT);
            intent.putExtra("nickname", snsUser.nickName);
            intent.putExtra("headimgurl", snsUser.avatarUrl);
            LoginNewActivity.this.startActivity(intent);
            LoginNewActivity.this.finish();
            return;
          }
          // Here the session exists, so the user is stored without a phone and login success is
          // posted.
          LoginNewActivity.this.showToast(data.message);
          LoginUser user = new LoginUser();
          user.sessionId = parsedData.sessionId;
          BuProcessor.getInstance().setLoginUser(user);
          LoginNewActivity.this.postLoginSuccess();
          return;
        }
        LoginNewActivity.this.showToast(data.message);
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        LoginNewActivity.this.dismissLoadingDialog();
        LoginNewActivity.this.showNetworkError(error);
        // A network failure closes the whole screen, unlike a failed password login.
        LoginNewActivity.this.finish();
      }
    }, map);
  }
  
  private void login(final String loginName, String password)
  {
    showLoadingDialog(0, "");
    HashMap<String, String> map = new HashMap<>();
    LoginBean bean = new LoginBean();
    bean.loginName = loginName;
    bean.password = password;
    map.put("data", JsonUtil.toJson(bean));
    GLRequestApi.getInstance().login(new Response.Listener<ResponseData>()
    {
      @Override
      public void onResponse(ResponseData data)
      {
        LoginNewActivity.this.dismissLoadingDialog();
        // Only code 0 stores a session; code -21 clears the password field and -22 clears both
        // fields.
        if (data.code == 0)
        {
          data.parseData(APILogin.class);
          APILogin parsedData = (APILogin)data.parsedData;
          LoginUser user = new LoginUser();
          user.sessionId = parsedData.sessionId;
          user.phone = loginName;
          BuProcessor.getInstance().setLoginUser(user);
          LoginNewActivity.this.postLoginSuccess();
        }
        else if (data.code == -21)
        {
          LoginNewActivity.this.mPsw.setText("");
        }
        else if (data.code == -22)
        {
          LoginNewActivity.this.mPhone.setText("");
          LoginNewActivity.this.mPsw.setText("");
        }
        // Every code reaches this line, success included, so the server message is always toasted.
        LoginNewActivity.this.showToast(data.message);
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(VolleyError error)
      {
        LoginNewActivity.this.dismissLoadingDialog();
        // Unlike in thirdLogin, a network error leaves the screen open with the typed values
        // intact.
        LoginNewActivity.this.showNetworkError(error);
      }
    }, map);
  }
  
  private void qqLogin()
  {
    Account.getInstance().login(this, new MyWeiboListener()
    {
      @Override
      public void onFailure(int code, String message)
      {
        // A failed QQ attempt also logs out of the Tencent wrapper.
        LoginNewActivity.this.showToast(message);
        TencentWrapper.getInstance(LoginNewActivity.this).logout();
      }
      
      @Override
      public void onSuccess(String sessionId, String message, SNSUser user)
      {
        // A blank session id sends the user to bind a phone, passing the SNS type taken from the
        // user; this screen stays open, unlike in thirdLogin.
        if (StringUtil.isBlank(sessionId))
        {
          Intent intent = new Intent(LoginNewActivity.this, BindPhoneActivity.class);
          intent.putExtra("openid", user.uid);
          intent.putExtra("nickname", user.uname);
          intent.putExtra("headimgurl", user.avatarUrl);
          intent.putExtra("openType", user.utype);
          LoginNewActivity.this.startActivity(intent);
          return;
        }
        LoginNewActivity.this.showToast(message);
        LoginUser loginUser = new LoginUser();
        loginUser.sessionId = sessionId;
        loginUser.phone = LoginNewActivity.this.mPhoneNumber;
        BuProcessor.getInstance().setLoginUser(loginUser);
        LoginNewActivity.this.postLoginSuccess();
      }
    });
  }
  
  private void weChatLogin()
  {
    showLoadingDialogTimed("");
    // The API object is recreated and registered on every WeChat tap.
    this.mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    this.mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    // When WeChat is absent the method returns with a toast and leaves IS_LOGIN as it was.
    if ((this.mWxApi == null) || (!this.mWxApi.isWXAppInstalled()))
    {
      Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
      return;
    }
    // Set before sendReq so that onEventMainThread accepts the 19601 event carrying the WeChat
    // profile.
    Constant.IS_LOGIN = true;
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_sdk_demo_test_neng";
    this.mWxApi.sendReq(req);
  }
  
  private void postLoginSuccess()
  {
    // Event 19401 with data 0 is consumed by this activity's own onEventMainThread, so the
    // navigation to MainActivity happens on the main thread.
    EventBus.getDefault().post(GLEventFactory.create(19401, 0));
  }
  
  @Override
  public void initData() {}
  
  @Override
  public void initListener()
  {
    this.mToRegisterTv.setOnClickListener(this);
    this.mForgotPsw.setOnClickListener(this);
    this.mLoginBtn.setOnClickListener(this);
    this.mToAuthCodeLoginTv.setOnClickListener(this);
    this.mWeChatLogin.setOnClickListener(this);
    this.mQQLogin.setOnClickListener(this);
    this.mSinaChatLogin.setOnClickListener(this);
  }
  
  @Override
  public void initView()
  {
    // Created here because onActivityResult dereferences it without a null check.
    this.mTencentWrapper = TencentWrapper.getInstance(this);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    this.mTencentWrapper.onActivityResult(requestCode, resultCode, intent);
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.login_btn: 
      // Inputs are trimmed, so whitespace-only text counts as blank; the checks run in order and
      // the first failure toasts and stops.
      this.mPhoneNumber = this.mPhone.getEditableText().toString().trim();
      this.mPassword = this.mPsw.getText().toString().trim();
      if (StringUtil.isBlank(this.mPhoneNumber))
      {
        showToast(getResources().getString(R.string.input_phone_number));
        return;
      }
      if (!StringUtil.isPhoneNumber(this.mPhoneNumber))
      {
        showToast(getResources().getString(R.string.input_phone_number_righht));
        return;
      }
      if (StringUtil.isBlank(this.mPassword))
      {
        showToast(getResources().getString(R.string.input_psw_null));
        return;
      }
      login(this.mPhoneNumber, this.mPassword);
      return;
    case R.id.to_register_tv: 
      startActivity(new Intent(this, RegisterActivity.class));
      return;
    case R.id.forgot_pwd_login: 
      startActivity(new Intent(this, ForgetPasswordActivity.class));
      return;
    case R.id.to_auth_login_tv: 
      startActivity(new Intent(this, AuthCodeLoginActivity.class));
      return;
    case R.id.wechat_login: 
      weChatLogin();
      return;
    case R.id.qq_login: 
      qqLogin();
      return;
    case R.id.sina_login: 
      // Sina sign-in makes no request; it only shows a toast.
      showToast("sina登录正在努力中。。。");
      return;
    default: 
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The layout is set and the views injected before super.onCreate, so the injected fields are
    // set before the base class's onCreate runs.
    setContentView(R.layout.ac_login_new);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    ButterKnife.inject(this);
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    applyDefaultTint();
  }
  
  @Override
  public void onEventMainThread(GLEvent event)
  {
    switch (event.command)
    {
    case 19401: 
      // Unregistering first stops a second 19401 from starting MainActivity again while this
      // activity finishes.
      EventBus.getDefault().unregister(this);
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return;
    case 19601: 
      // Unless weChatLogin has set the flag, a WeChat profile event is ignored.
      if (Constant.IS_LOGIN) {
        thirdLogin((SNSUser)event.data);
      }
      return;
    default: 
      return;
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Hides any loading dialog whenever the screen leaves the foreground, for example when the
    // WeChat app opens.
    dismissLoadingDialog();
  }
}
