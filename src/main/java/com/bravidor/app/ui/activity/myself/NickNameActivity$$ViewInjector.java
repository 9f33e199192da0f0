/*
 * Assigns NickNameActivity's name field and button by resource id, and nulls them again on reset;
 * a missing id fails during injection.
 */
package com.bravidor.app.ui.activity.myself;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class NickNameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NickNameActivity target, Object source) {
    target.nickNameEdit = (EditText) finder.findRequiredView(source, R.id.et_nikname, "field 'nickNameEdit'");
    target.nickNameButton = (Button) finder.findRequiredView(source, R.id.nick_name_btn, "field 'nickNameButton'");
  }

  public static void reset(NickNameActivity target) {
    target.nickNameEdit = null;
    target.nickNameButton = null;
  }
}
