/*
 * Binds the registration screen's eight views into RegisterActivity's package-private fields by
 * layout id and cast type, and clears them again in reset. A field added to the activity gets no
 * view until both methods list it.
 */
package com.bravidor.app.ui.activity.startup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class RegisterActivity$$ViewInjector
{
  /**
   * Each lookup is required, so a missing id in source makes the ButterKnife finder throw with the
   * field's name instead of leaving the field null.
   */
  public static void inject(ButterKnife.Finder finder, RegisterActivity activity, Object source)
  {
    activity.mAgreementTv = ((TextView)finder.findRequiredView(source, R.id.tv_agreement, "field 'mAgreementTv'"));
    activity.mPhoneEdt = ((EditText)finder.findRequiredView(source, R.id.phone_register, "field 'mPhoneEdt'"));
    activity.mPswEdt = ((EditText)finder.findRequiredView(source, R.id.psw_register, "field 'mPswEdt'"));
    activity.mPswRL = ((LinearLayout)finder.findRequiredView(source, R.id.psw_register_ll, "field 'mPswRL'"));
    activity.mRemind = ((TextView)finder.findRequiredView(source, R.id.set_remind, "field 'mRemind'"));
    activity.mVfCodeEdt = ((EditText)finder.findRequiredView(source, R.id.verification_code_register, "field 'mVfCodeEdt'"));
    activity.mCodeBtn = ((TextView)finder.findRequiredView(source, R.id.code_btn_register, "field 'mCodeBtn'"));
    activity.mRegisterBtn = ((Button)finder.findRequiredView(source, R.id.register_btn, "field 'mRegisterBtn'"));
  }
  
  /**
   * Nulling the fields drops the activity's references to the views.
   */
  public static void reset(RegisterActivity activity)
  {
    activity.mAgreementTv = null;
    activity.mPhoneEdt = null;
    activity.mPswEdt = null;
    activity.mPswRL = null;
    activity.mRemind = null;
    activity.mVfCodeEdt = null;
    activity.mCodeBtn = null;
    activity.mRegisterBtn = null;
  }
}
