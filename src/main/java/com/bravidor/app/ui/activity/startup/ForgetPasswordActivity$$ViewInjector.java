/*
 * Binds the seven view fields of ForgetPasswordActivity to views found by id in a layout source,
 * and clears them again. inject must run after the layout is set, because each lookup requires its
 * id to be present, and reset nulls the same seven fields so the activity no longer holds the
 * views.
 */
package com.bravidor.app.ui.activity.startup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class ForgetPasswordActivity$$ViewInjector {
  /**
   * The quoted field name is used only in the error raised when an id is absent from the source.
   */
  public static void inject(ButterKnife.Finder finder, final ForgetPasswordActivity target, Object source) {
    target.phoneEdt = (EditText) finder.findRequiredView(source, R.id.phone_forget_psw, "field 'phoneEdt'");
    target.pswEdt = (EditText) finder.findRequiredView(source, R.id.psw_forget_psw, "field 'pswEdt'");
    target.vfCodeEdt = (EditText) finder.findRequiredView(source, R.id.verification_code_forget_psw, "field 'vfCodeEdt'");
    target.codeBtn = (TextView) finder.findRequiredView(source, R.id.code_btn_forget_psw, "field 'codeBtn'");
    target.pswBtn = (Button) finder.findRequiredView(source, R.id.forget_psw_btn, "field 'pswBtn'");
    target.remindView = (TextView) finder.findRequiredView(source, R.id.set_remind, "field 'remindView'");
    target.pswLayout = (LinearLayout) finder.findRequiredView(source, R.id.forget_psw_ll, "field 'pswLayout'");
  }

  public static void reset(ForgetPasswordActivity target) {
    target.phoneEdt = null;
    target.pswEdt = null;
    target.vfCodeEdt = null;
    target.codeBtn = null;
    target.pswBtn = null;
    target.remindView = null;
    target.pswLayout = null;
  }
}
