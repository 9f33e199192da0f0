/*
 * Copies the login screen's views into LoginNewActivity's package-private fields. inject looks up
 * each view by its layout id through the ButterKnife finder and casts it to the field's widget
 * type, and reset sets the same nine fields back to null. The fields must keep package visibility
 * so these direct assignments compile.
 */
package com.bravidor.app.ui.activity.startup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class LoginNewActivity$$ViewInjector
{
  /**
   * findRequiredView fails with the quoted field name when an id is absent from source, so a
   * layout lacking any of these views stops injection.
   */
  public static void inject(ButterKnife.Finder finder, LoginNewActivity activity, Object source)
  {
    activity.mToRegisterTv = ((TextView)finder.findRequiredView(source, R.id.to_register_tv, "field 'mToRegisterTv'"));
    activity.mToAuthCodeLoginTv = ((TextView)finder.findRequiredView(source, R.id.to_auth_login_tv, "field 'mToAuthCodeLoginTv'"));
    activity.mForgotPsw = ((TextView)finder.findRequiredView(source, R.id.forgot_pwd_login, "field 'mForgotPsw'"));
    activity.mPhone = ((EditText)finder.findRequiredView(source, R.id.phone_login, "field 'mPhone'"));
    activity.mPsw = ((EditText)finder.findRequiredView(source, R.id.psw_login, "field 'mPsw'"));
    activity.mWeChatLogin = ((ImageView)finder.findRequiredView(source, R.id.wechat_login, "field 'mWeChatLogin'"));
    activity.mQQLogin = ((ImageView)finder.findRequiredView(source, R.id.qq_login, "field 'mQQLogin'"));
    activity.mSinaChatLogin = ((ImageView)finder.findRequiredView(source, R.id.sina_login, "field 'mSinaChatLogin'"));
    activity.mLoginBtn = ((Button)finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn'"));
  }
  
  public static void reset(LoginNewActivity activity)
  {
    activity.mToRegisterTv = null;
    activity.mToAuthCodeLoginTv = null;
    activity.mForgotPsw = null;
    activity.mPhone = null;
    activity.mPsw = null;
    activity.mWeChatLogin = null;
    activity.mQQLogin = null;
    activity.mSinaChatLogin = null;
    activity.mLoginBtn = null;
  }
}
