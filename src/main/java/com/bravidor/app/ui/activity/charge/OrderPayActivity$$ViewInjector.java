/*
 * Binds each view field of OrderPayActivity to its layout view by resource id, and clears them all
 * again. inject looks up every view through ButterKnife's Finder and casts it to the field's type,
 * so a missing id or a layout view of the wrong class fails at injection time instead of later.
 * reset sets the same fields back to null, so the activity no longer holds its views.
 */
package com.bravidor.app.ui.activity.charge;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.ItemView;

public class OrderPayActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which throws when the id is absent from source; the quoted
   * field text only names the field in that error. OrderPayActivity.onCreate calls
   * ButterKnife.inject(this) right after setContentView, so source is the activity and its layout
   * is already in place.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.charge.OrderPayActivity target, Object source) {
    target.voucherPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.voucher_pay_rl, "field 'voucherPayRl'");
    target.voucherPayBtn = (CheckBox) finder.findRequiredView(source, R.id.voucher_pay_btn, "field 'voucherPayBtn'");
    target.chargeBtn = (Button) finder.findRequiredView(source, R.id.charge_pay_btn, "field 'chargeBtn'");
    // The operator logo field is a CircleImageView, so the layout view under this id must be that
    // custom type or the cast fails here.
    target.operatorNameIv = (CircleImageView) finder.findRequiredView(source, R.id.order_operator_iv, "field 'operatorNameIv'");
    target.operatorNameTv = (TextView) finder.findRequiredView(source, R.id.order_operator_name_tv, "field 'operatorNameTv'");
    target.stationNameTv = (TextView) finder.findRequiredView(source, R.id.pay_station_name_tv, "field 'stationNameTv'");
    target.chargeSumTv = (TextView) finder.findRequiredView(source, R.id.pay_charge_sum_tv, "field 'chargeSumTv'");
    target.chargeFeeTv = (TextView) finder.findRequiredView(source, R.id.pay_charge_fee_tv, "field 'chargeFeeTv'");
    target.deviceTypeTv = (TextView) finder.findRequiredView(source, R.id.pay_device_type_tv, "field 'deviceTypeTv'");
    // These four rows are ItemView, whose right-hand text OrderPayActivity fills with setRightText
    // rather than setText.
    target.orderNumberTv = (ItemView) finder.findRequiredView(source, R.id.niv_pay_order_number, "field 'orderNumberTv'");
    target.payChargeFeeTv = (ItemView) finder.findRequiredView(source, R.id.niv_pay_charge_fee, "field 'payChargeFeeTv'");
    target.payServiceTv = (ItemView) finder.findRequiredView(source, R.id.niv_pay_service, "field 'payServiceTv'");
    target.paySumTv = (ItemView) finder.findRequiredView(source, R.id.niv_pay_sum, "field 'paySumTv'");
    target.couponTv = (TextView) finder.findRequiredView(source, R.id.order_coupon_tv, "field 'couponTv'");
    target.balanceTv = (TextView) finder.findRequiredView(source, R.id.order_balance_tv, "field 'balanceTv'");
    target.balancePayRl = (RelativeLayout) finder.findRequiredView(source, R.id.balance_pay_rl, "field 'balancePayRl'");
    target.balancePayBtn = (CheckBox) finder.findRequiredView(source, R.id.balance_pay_btn, "field 'balancePayBtn'");
    target.weChatPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.wechat_pay_rl, "field 'weChatPayRl'");
    target.weChatPayBtn = (ImageView) finder.findRequiredView(source, R.id.wechat_pay_btn, "field 'weChatPayBtn'");
    target.aliPayRl = (RelativeLayout) finder.findRequiredView(source, R.id.ali_pay_rl, "field 'aliPayRl'");
    target.aliPayBtn = (ImageView) finder.findRequiredView(source, R.id.ali_pay_btn, "field 'aliPayBtn'");
  }

  /**
   * Clears the same 21 fields that inject sets; a field added to inject but not here would keep
   * its view referenced.
   */
  public static void reset(com.bravidor.app.ui.activity.charge.OrderPayActivity target) {
    target.voucherPayRl = null;
    target.voucherPayBtn = null;
    target.chargeBtn = null;
    target.operatorNameIv = null;
    target.operatorNameTv = null;
    target.stationNameTv = null;
    target.chargeSumTv = null;
    target.chargeFeeTv = null;
    target.deviceTypeTv = null;
    target.orderNumberTv = null;
    target.payChargeFeeTv = null;
    target.payServiceTv = null;
    target.paySumTv = null;
    target.couponTv = null;
    target.balanceTv = null;
    target.balancePayRl = null;
    target.balancePayBtn = null;
    target.weChatPayRl = null;
    target.weChatPayBtn = null;
    target.aliPayRl = null;
    target.aliPayBtn = null;
  }
}
