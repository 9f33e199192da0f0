/*
 * Binds PileDetailsActivity's twelve view fields to the views in its inflated layout and clears
 * them again. ButterKnife.inject(this) in the activity's onCreate resolves to inject, which looks
 * up each id in source through the finder, casts the view and assigns it to the matching field.
 * reset sets the same twelve fields back to null.
 */
package com.bravidor.app.ui.activity.charge;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.views.CircleImageView;

public class PileDetailsActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description if an id is missing from the layout,
   * so every id here must exist in the activity's layout. Each cast must match the view's real
   * class; gun_state_btn is cast to TextView, which a Button also satisfies as a subclass.
   */
  public static void inject(ButterKnife.Finder finder, final PileDetailsActivity target, Object source) {
    target.operatorLogoView = (CircleImageView) finder.findRequiredView(source, R.id.pile_operator_iv, "field 'operatorLogoView'");
    target.operatorNameView = (TextView) finder.findRequiredView(source, R.id.pile_operator_name_tv, "field 'operatorNameView'");
    target.stationNameView = (TextView) finder.findRequiredView(source, R.id.station_name_tv, "field 'stationNameView'");
    target.deviceNumberView = (TextView) finder.findRequiredView(source, R.id.device_number_tv, "field 'deviceNumberView'");
    target.deviceTypeView = (TextView) finder.findRequiredView(source, R.id.device_type_tv, "field 'deviceTypeView'");
    target.interfaceView = (TextView) finder.findRequiredView(source, R.id.charging_interface_tv, "field 'interfaceView'");
    target.gunStateView = (TextView) finder.findRequiredView(source, R.id.gun_state_btn, "field 'gunStateView'");
    target.moneyView = (TextView) finder.findRequiredView(source, R.id.station_money_tv, "field 'moneyView'");
    target.serviceFeeView = (TextView) finder.findRequiredView(source, R.id.service_tv, "field 'serviceFeeView'");
    target.parkFeeView = (TextView) finder.findRequiredView(source, R.id.park_money_tv, "field 'parkFeeView'");
    target.openTimeView = (TextView) finder.findRequiredView(source, R.id.open_time_tv, "field 'openTimeView'");
    target.chargeButton = (Button) finder.findRequiredView(source, R.id.charge_btn, "field 'chargeButton'");
  }

  public static void reset(PileDetailsActivity target) {
    target.operatorLogoView = null;
    target.operatorNameView = null;
    target.stationNameView = null;
    target.deviceNumberView = null;
    target.deviceTypeView = null;
    target.interfaceView = null;
    target.gunStateView = null;
    target.moneyView = null;
    target.serviceFeeView = null;
    target.parkFeeView = null;
    target.openTimeView = null;
    target.chargeButton = null;
  }
}
