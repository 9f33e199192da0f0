/*
 * Binds the four views NewPhoneActivity works with into its package-visible fields by resource id,
 * and clears them again; the activity's ButterKnife.inject(this) call in onCreate leads here.
 */
package com.bravidor.app.ui.activity.myself;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class NewPhoneActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout missing one of these ids fails during
   * injection, and the quoted field name identifies which one.
   */
  public static void inject(ButterKnife.Finder finder, final NewPhoneActivity target, Object source) {
    target.phoneEdit = (EditText) finder.findRequiredView(source, R.id.et_new_phone, "field 'phoneEdit'");
    target.codeEdit = (EditText) finder.findRequiredView(source, R.id.et_new_phone_vfcode, "field 'codeEdit'");
    target.getCodeView = (TextView) finder.findRequiredView(source, R.id.et_new_phone_getcode, "field 'getCodeView'");
    target.saveButton = (Button) finder.findRequiredView(source, R.id.new_phone_btn, "field 'saveButton'");
  }

  /**
   * Nulls every bound field so the activity holds no view references after reset.
   */
  public static void reset(NewPhoneActivity target) {
    target.phoneEdit = null;
    target.codeEdit = null;
    target.getCodeView = null;
    target.saveButton = null;
  }
}
