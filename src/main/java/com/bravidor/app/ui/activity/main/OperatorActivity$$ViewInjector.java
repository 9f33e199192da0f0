/*
 * Binds OperatorActivity's six layout views by id into its package-visible fields, and sets them
 * back to null in reset. findRequiredView throws an exception naming the field if the layout lacks
 * one of the ids, so the layout must define all six.
 */
package com.bravidor.app.ui.activity.main;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class OperatorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OperatorActivity target, Object source) {
    target.rootLayout = (LinearLayout) finder.findRequiredView(source, R.id.root_operator, "field 'rootLayout'");
    target.rootLlLayout = (LinearLayout) finder.findRequiredView(source, R.id.root_operator_ll, "field 'rootLlLayout'");
    target.selectAllBox = (CheckBox) finder.findRequiredView(source, R.id.selected_all_btn, "field 'selectAllBox'");
    target.operatorListView = (ListView) finder.findRequiredView(source, R.id.operator_lv, "field 'operatorListView'");
    target.resetButton = (Button) finder.findRequiredView(source, R.id.operator_reset_btn, "field 'resetButton'");
    target.okButton = (Button) finder.findRequiredView(source, R.id.operator_ok_btn, "field 'okButton'");
  }

  /**
   * This must clear every field that inject sets, so the activity stops holding on to its views.
   */
  public static void reset(OperatorActivity target) {
    target.rootLayout = null;
    target.rootLlLayout = null;
    target.selectAllBox = null;
    target.operatorListView = null;
    target.resetButton = null;
    target.okButton = null;
  }
}
