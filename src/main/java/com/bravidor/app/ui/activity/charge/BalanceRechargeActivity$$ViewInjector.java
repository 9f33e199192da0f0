/*
 * Assigns the recharge screen's views to BalanceRechargeActivity's package-private fields and
 * clears them again. The activity's onCreate triggers inject through ButterKnife.inject right
 * after setContentView, so every id resolves against the inflated recharge layout.
 */
package com.bravidor.app.ui.activity.charge;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

/**
 * Binds the eight view fields of BalanceRechargeActivity by id. The third argument is the
 * description used if a view is missing.
 */
public class BalanceRechargeActivity$$ViewInjector {
  /**
   * Each id is looked up in source and cast to the field's declared type, so a layout that changes
   * a widget's class makes the cast throw a ClassCastException at injection time.
   */
  public static void inject(ButterKnife.Finder finder, final BalanceRechargeActivity target, Object source) {
    target.inputMoneyRl = (RelativeLayout) finder.findRequiredView(source, R.id.input_money_rl, "field 'inputMoneyRl'");
    target.weChatPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.wechat_pay_rl, "field 'weChatPayRl'");
    target.aliPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.ali_pay_rl, "field 'aliPayRl'");
    target.inputMoneyEt = (EditText) finder.findRequiredView(source, R.id.recharge_money_et, "field 'inputMoneyEt'");
    target.weChatPayBtn = (ImageView) finder.findRequiredView(source, R.id.wechat_pay_btn, "field 'weChatPayBtn'");
    target.aliPayBtn = (ImageView) finder.findRequiredView(source, R.id.ali_pay_btn, "field 'aliPayBtn'");
    target.balanceRechargeBtn = (Button) finder.findRequiredView(source, R.id.balance_recharge_btn, "field 'balanceRechargeBtn'");
    target.rechargeRecordTv = (TextView) finder.findRequiredView(source, R.id.recharge_record_tv, "field 'rechargeRecordTv'");
  }

  /**
   * Nulls the same eight fields, so afterwards the activity holds no references to the views.
   */
  public static void reset(BalanceRechargeActivity target) {
    target.inputMoneyRl = null;
    target.weChatPayRl = null;
    target.aliPayRl = null;
    target.inputMoneyEt = null;
    target.weChatPayBtn = null;
    target.aliPayBtn = null;
    target.balanceRechargeBtn = null;
    target.rechargeRecordTv = null;
  }
}
