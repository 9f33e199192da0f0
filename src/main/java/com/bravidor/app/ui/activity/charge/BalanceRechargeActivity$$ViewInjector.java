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
 * description used if a view is missing, and its m-prefixed names differ from the actual field
 * names.
 */
public class BalanceRechargeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BalanceRechargeActivity target, Object source) {
    target.inputMoneyRl = (RelativeLayout) finder.findRequiredView(source, R.id.input_money_rl, "field 'mInputMoneyRl'");
    target.weChatPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.wechat_pay_rl, "field 'mWeChatPayRl'");
    target.aliPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.ali_pay_rl, "field 'mAliPayRl'");
    // The amount field is bound to R.id.recharge_money_et, while its row is R.id.input_money_rl.
    target.inputMoneyEt = (EditText) finder.findRequiredView(source, R.id.recharge_money_et, "field 'mInputMoneyEt'");
    target.weChatPayBtn = (ImageView) finder.findRequiredView(source, R.id.wechat_pay_btn, "field 'mWeChatPayBtn'");
    target.aliPayBtn = (ImageView) finder.findRequiredView(source, R.id.ali_pay_btn, "field 'mAliPayBtn'");
    target.balanceRechargeBtn = (Button) finder.findRequiredView(source, R.id.balance_recharge_btn, "field 'mBalanceRechargeBtn'");
    target.rechargeRecordTv = (TextView) finder.findRequiredView(source, R.id.recharge_record_tv, "field 'mRechargeRecordBtn'");
  }

  /**
   * After reset every view field is null, so any later view access throws NullPointerException.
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
