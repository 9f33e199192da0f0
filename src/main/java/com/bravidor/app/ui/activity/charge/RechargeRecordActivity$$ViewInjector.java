/*
 * Assigns RechargeRecordActivity's three views (the record list, the empty-state label and the
 * balance-recharge label) from their layout ids, failing with the quoted field name when one is
 * missing. reset sets the same three fields back to null.
 */
package com.bravidor.app.ui.activity.charge;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.views.KeepView.RechargeRecordListView;

public class RechargeRecordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RechargeRecordActivity target, Object source) {
    target.rechargeListView = (RechargeRecordListView) finder.findRequiredView(source, R.id.recharge_record_list, "field 'rechargeListView'");
    target.noRecordView = (TextView) finder.findRequiredView(source, R.id.no_record_tv, "field 'noRecordView'");
    target.balanceRechargeView = (TextView) finder.findRequiredView(source, R.id.balance_recharge_tv, "field 'balanceRechargeView'");
  }

  public static void reset(RechargeRecordActivity target) {
    target.rechargeListView = null;
    target.noRecordView = null;
    target.balanceRechargeView = null;
  }
}
