/*
 * Assigns ChargeOperatorActivity's five operator-panel views by id when ButterKnife.inject runs in
 * its onCreate, and reset nulls the same fields again.
 */
package com.bravidor.app.ui.activity.charge;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class ChargeOperatorActivity$$ViewInjector {
  /**
   * findRequiredView fails with an exception naming the field if an id is absent from the layout,
   * and each cast must match the widget class in that layout.
   */
  public static void inject(ButterKnife.Finder finder, final ChargeOperatorActivity target, Object source) {
    target.rootLl = (LinearLayout) finder.findRequiredView(source, R.id.root_operator, "field 'rootLl'");
    target.rootOperatorLl = (LinearLayout) finder.findRequiredView(source, R.id.root_operator_ll, "field 'rootOperatorLl'");
    target.operatorLv = (ListView) finder.findRequiredView(source, R.id.operator_lv, "field 'operatorLv'");
    target.resetBtn = (Button) finder.findRequiredView(source, R.id.operator_reset_btn, "field 'resetBtn'");
    target.okBtn = (Button) finder.findRequiredView(source, R.id.operator_ok_btn, "field 'okBtn'");
  }

  public static void reset(ChargeOperatorActivity target) {
    target.rootLl = null;
    target.rootOperatorLl = null;
    target.operatorLv = null;
    target.resetBtn = null;
    target.okBtn = null;
  }
}
