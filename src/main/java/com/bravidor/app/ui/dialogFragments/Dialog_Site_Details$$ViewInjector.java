/*
 * Binds the views of the station details sheet to the fields of Dialog_Site_Details and unbinds
 * them again. inject runs once the layout is inflated, and reset clears each field it set, so the
 * two methods must cover the same seventeen fields. The fields are package-private, which lets
 * this class assign them directly from the same package.
 */
package com.bravidor.app.ui.dialogFragments;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class Dialog_Site_Details$$ViewInjector {
  /**
   * Looks up each view by id inside source through ButterKnife's Finder and casts it to the
   * field's type. findRequiredView throws when an id is absent and puts the quoted field name in
   * the message, so the inflated layout must contain every one of these ids. A view of the wrong
   * class fails on the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.dialogFragments.Dialog_Site_Details target, Object source) {
    target.bottomContainer = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.dialog_bottom_containers, "field 'bottomContainer'");
    target.detailsRoot = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.dialog_details_root, "field 'detailsRoot'");
    target.arrowIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.map_site_arrow_iv, "field 'arrowIcon'");
    target.operatorIcon = (com.bravidor.app.views.CircleImageView) finder.findRequiredView(source, R.id.map_site_operator_iv, "field 'operatorIcon'");
    target.operatorNameText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_operator_tv, "field 'operatorNameText'");
    target.siteNameText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_name_tv, "field 'siteNameText'");
    target.locationText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_location_tv, "field 'locationText'");
    target.openTimeText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_open_time, "field 'openTimeText'");
    target.distanceText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_distance_tv, "field 'distanceText'");
    target.directText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_zhiliu_tv, "field 'directText'");
    target.alternatingText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_jiaoliu_tv, "field 'alternatingText'");
    target.payText = (android.widget.TextView) finder.findRequiredView(source, R.id.map_site_pay_tv, "field 'payText'");
    target.keepLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.map_site_keep_ll, "field 'keepLayout'");
    target.keepIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.map_site_keep_iv, "field 'keepIcon'");
    target.seeLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.map_site_see_ll, "field 'seeLayout'");
    target.navigateLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.map_site_daohang_ll, "field 'navigateLayout'");
    target.isPaySupportedText = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_isPay_supported, "field 'isPaySupportedText'");
  }

  /**
   * Sets every bound field back to null so the fragment no longer holds its views. After this call
   * the fields must not be used until inject runs again.
   */
  public static void reset(com.bravidor.app.ui.dialogFragments.Dialog_Site_Details target) {
    target.bottomContainer = null;
    target.detailsRoot = null;
    target.arrowIcon = null;
    target.operatorIcon = null;
    target.operatorNameText = null;
    target.siteNameText = null;
    target.locationText = null;
    target.openTimeText = null;
    target.distanceText = null;
    target.directText = null;
    target.alternatingText = null;
    target.payText = null;
    target.keepLayout = null;
    target.keepIcon = null;
    target.seeLayout = null;
    target.navigateLayout = null;
    target.isPaySupportedText = null;
  }
}
