/*
 * Binds ContactUsActivity's phone-number text view and update item from the given source by id,
 * failing if either view is missing. reset clears both fields back to null.
 */
package com.bravidor.app.ui.activity.myself;

import com.bravidor.app.R;

public class ContactUsActivity$$ViewInjector {
  public static void inject(butterknife.ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.ContactUsActivity target, Object source) {
    target.telTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.tel_tv, "field 'telTextView'");
    target.updateItem = (com.bravidor.app.views.ItemView) finder.findRequiredView(source, R.id.niv_update, "field 'updateItem'");
  }

  public static void reset(com.bravidor.app.ui.activity.myself.ContactUsActivity target) {
    target.telTextView = null;
    target.updateItem = null;
  }
}
