/*
 * Binds CouponActivity's pull-to-refresh coupon list and its empty-state text to the views with
 * ids coupon_list and no_data_tv, throwing if either is missing; reset clears both fields.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class CouponActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.mycoupon.CouponActivity target, Object source) {
    target.couponListView = (com.bravidor.app.views.pullrefreshview.PullToRefreshListView) finder.findRequiredView(source, R.id.coupon_list, "field 'couponListView'");
    target.noDataTv = (android.widget.TextView) finder.findRequiredView(source, R.id.no_data_tv, "field 'noDataTv'");
  }

  public static void reset(com.bravidor.app.ui.activity.myself.mycoupon.CouponActivity target) {
    target.couponListView = null;
    target.noDataTv = null;
  }
}
