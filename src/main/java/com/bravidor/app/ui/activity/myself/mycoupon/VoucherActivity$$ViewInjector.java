/*
 * Binds VoucherActivity's tab RadioGroup, its LazyViewPager and the coupon-rules icon to the views
 * with ids rg_voucher_tab, vp_voucher and coupon_rules_iv, throwing if any is missing; reset sets
 * the three fields back to null.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class VoucherActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.mycoupon.VoucherActivity target, Object source) {
    target.tabGroup = (android.widget.RadioGroup) finder.findRequiredView(source, R.id.rg_voucher_tab, "field 'tabGroup'");
    target.viewPager = (com.bravidor.app.views.LazyViewPager) finder.findRequiredView(source, R.id.vp_voucher, "field 'viewPager'");
    target.couponRulesIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.coupon_rules_iv, "field 'couponRulesIcon'");
  }

  public static void reset(com.bravidor.app.ui.activity.myself.mycoupon.VoucherActivity target) {
    target.tabGroup = null;
    target.viewPager = null;
    target.couponRulesIcon = null;
  }
}
