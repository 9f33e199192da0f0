/*
 * Assigns OldPhoneActivity's one button by resource id and clears it on reset.
 */
package com.bravidor.app.ui.activity.myself;

import android.widget.Button;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class OldPhoneActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OldPhoneActivity target, Object source) {
    target.oldPhoneButton = (Button) finder.findRequiredView(source, R.id.old_phone_btn, "field 'oldPhoneButton'");
  }

  public static void reset(OldPhoneActivity target) {
    target.oldPhoneButton = null;
  }
}
