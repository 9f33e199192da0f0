/*
 * Binds ModifyPasswordActivity's old, new and confirm password fields and its submit button by id,
 * failing if any view is missing. reset nulls all four fields.
 */
package com.bravidor.app.ui.activity.myself;

import com.bravidor.app.R;

public class ModifyPasswordActivity$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.ModifyPasswordActivity target, Object source) {
    target.oldPasswordEdit = (android.widget.EditText) finder.findRequiredView(source, R.id.et_old_psw, "field 'oldPasswordEdit'");
    target.newPasswordEdit = (android.widget.EditText) finder.findRequiredView(source, R.id.et_new_psw, "field 'newPasswordEdit'");
    target.confirmPasswordEdit = (android.widget.EditText) finder.findRequiredView(source, R.id.et_new2_psw, "field 'confirmPasswordEdit'");
    target.submitButton = (android.widget.Button) finder.findRequiredView(source, R.id.modify_psw_btn, "field 'submitButton'");
  }

  public static void reset(com.bravidor.app.ui.activity.myself.ModifyPasswordActivity target) {
    target.oldPasswordEdit = null;
    target.newPasswordEdit = null;
    target.confirmPasswordEdit = null;
    target.submitButton = null;
  }
}
