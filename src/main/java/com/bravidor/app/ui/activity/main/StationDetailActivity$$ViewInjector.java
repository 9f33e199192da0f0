/*
 * Binds the station detail screen's views to its fields and unbinds them. inject looks up each
 * view by its layout id in the given source, casts it to the declared field type and stores it on
 * the target activity. reset later sets those same 18 fields back to null. The id/field pairs here
 * must match the @InjectView annotations on the activity, or a field ends up holding a different
 * view.
 */
package com.bravidor.app.ui.activity.main;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class StationDetailActivity$$ViewInjector {
  /**
   * findRequiredView fails with the given "field '…'" description when an id is absent from the
   * source, so a layout missing any of these 18 views stops binding instead of leaving a null
   * field. Each cast must also fit the view's actual class.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.main.StationDetailActivity target, Object source) {
    target.titleBar = (com.bravidor.app.views.TitleBarView) finder.findRequiredView(source, R.id.site_title, "field 'titleBar'");
    target.loadingFrame = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.fc_fy, "field 'loadingFrame'");
    target.keepButton = (android.widget.ImageView) finder.findRequiredView(source, R.id.site_keep_iv, "field 'keepButton'");
    target.navigateButton = (android.widget.ImageView) finder.findRequiredView(source, R.id.site_daohang_iv, "field 'navigateButton'");
    target.operatorLogoView = (com.bravidor.app.views.CircleImageView) finder.findRequiredView(source, R.id.site_opertor_iv, "field 'operatorLogoView'");
    target.operatorNameView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_operator_name_tv, "field 'operatorNameView'");
    target.signView = (android.widget.ImageView) finder.findRequiredView(source, R.id.site_detail_sign_iv, "field 'signView'");
    target.distanceView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_distance_tv, "field 'distanceView'");
    target.addressView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_address_tv, "field 'addressView'");
    target.directCurrentView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_zhiliu_tv, "field 'directCurrentView'");
    target.alternatingCurrentView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_jiaoliu_tv, "field 'alternatingCurrentView'");
    target.priceView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_price_tv, "field 'priceView'");
    target.serviceFeeView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_service_tv, "field 'serviceFeeView'");
    target.parkFeeView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_park_tv, "field 'parkFeeView'");
    target.payTypeView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_paytype_tv, "field 'payTypeView'");
    target.openTimeView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_opertime_tv, "field 'openTimeView'");
    target.propertyView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_wuye_tv, "field 'propertyView'");
    target.parkSumView = (android.widget.TextView) finder.findRequiredView(source, R.id.site_sum_park_tv, "field 'parkSumView'");
  }

  /**
   * Clears every field that inject sets, so the activity no longer holds references to its views
   * after unbinding.
   */
  public static void reset(com.bravidor.app.ui.activity.main.StationDetailActivity target) {
    target.titleBar = null;
    target.loadingFrame = null;
    target.keepButton = null;
    target.navigateButton = null;
    target.operatorLogoView = null;
    target.operatorNameView = null;
    target.signView = null;
    target.distanceView = null;
    target.addressView = null;
    target.directCurrentView = null;
    target.alternatingCurrentView = null;
    target.priceView = null;
    target.serviceFeeView = null;
    target.parkFeeView = null;
    target.payTypeView = null;
    target.openTimeView = null;
    target.propertyView = null;
    target.parkSumView = null;
  }
}
