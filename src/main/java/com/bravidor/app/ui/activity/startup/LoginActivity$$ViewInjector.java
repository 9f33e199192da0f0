/*
 * Binds the eight view fields of LoginActivity, including the captcha image and its container row,
 * by looking up each id in the given source, and nulls them all in reset. inject needs the layout
 * already in place, and reset must clear the same set of fields so that none of them keeps a view
 * alive.
 */
package com.bravidor.app.ui.activity.startup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class LoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    // Each lookup fails at once if the layout lacks the id. The quoted names appear only in that
    // error.
    target.toRegisterTv = (TextView) finder.findRequiredView(source, R.id.to_register_tv, "field 'toRegisterTv'");
    target.forgotPswTv = (TextView) finder.findRequiredView(source, R.id.forgot_pwd_login, "field 'forgotPswTv'");
    target.phoneEdt = (EditText) finder.findRequiredView(source, R.id.phone_login, "field 'phoneEdt'");
    target.pswEdt = (EditText) finder.findRequiredView(source, R.id.psw_login, "field 'pswEdt'");
    target.codeEdt = (EditText) finder.findRequiredView(source, R.id.code_et, "field 'codeEdt'");
    target.captchaImage = (ImageView) finder.findRequiredView(source, R.id.iv_showCode, "field 'captchaImage'");
    target.loginBtn = (Button) finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.captchaLayout = (LinearLayout) finder.findRequiredView(source, R.id.vfcode_ll, "field 'captchaLayout'");
  }

  /**
   * Clears exactly the fields inject assigns; a field added to one method must be added to the
   * other.
   */
  public static void reset(LoginActivity target) {
    target.toRegisterTv = null;
    target.forgotPswTv = null;
    target.phoneEdt = null;
    target.pswEdt = null;
    target.codeEdt = null;
    target.captchaImage = null;
    target.loginBtn = null;
    target.captchaLayout = null;
  }
}
