/*
 * Binds the twelve view fields of ChargingActivity to views in its layout, and clears them again.
 * When ButterKnife.inject(this) calls inject, the activity is the source. inject looks up each id
 * through the given finder, casts the view to the field's declared type and stores it. reset sets
 * the same twelve fields back to null, so the activity no longer holds those views.
 */
package com.bravidor.app.ui.activity.charge;

import android.view.View;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class ChargingActivity$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail instead of returning null, so once this returns every
   * field holds a view. A view of the wrong class fails at the cast.
   */
  public static void inject(final ButterKnife.Finder finder, final com.bravidor.app.ui.activity.charge.ChargingActivity target, Object source) {
    View view;
    // The quoted names appear only in those failure messages.
    view = finder.findRequiredView(source, R.id.charging_sum_integer_tv, "field 'chargingSumTv'");
    target.chargingSumTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_title, "field 'titleBarView'");
    target.titleBarView = (com.bravidor.app.views.TitleBarView) view;
    view = finder.findRequiredView(source, R.id.wave_view, "field 'waveView'");
    target.waveView = (com.bravidor.app.views.waveview.DynamicWave) view;
    view = finder.findRequiredView(source, R.id.charging_sum_decimal_tv, "field 'chargingSumDecimalTv'");
    target.chargingSumDecimalTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_stop_iv, "field 'stopIv'");
    target.stopIv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.charging_device_number_tv, "field 'chargingDeviceNumberTv'");
    target.chargingDeviceNumberTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_money_tv, "field 'chargingMoneyTv'");
    target.chargingMoneyTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_time_tv, "field 'chargingTimeTv'");
    target.chargingTimeTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_service_tv, "field 'chargingServiceTv'");
    target.chargingServiceTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_voltage_tv, "field 'chargingVoltageTv'");
    target.chargingVoltageTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_current_tv, "field 'chargingCurrentTv'");
    target.chargingCurrentTv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.charging_power_tv, "field 'chargingPowerTv'");
    target.chargingPowerTv = (android.widget.TextView) view;
  }

  /**
   * Clears only the fields that inject sets. After this runs, any code that still reads these
   * fields sees null, so call it only once the views are no longer used.
   */
  public static void reset(com.bravidor.app.ui.activity.charge.ChargingActivity target) {
    target.chargingSumTv = null;
    target.titleBarView = null;
    target.waveView = null;
    target.chargingSumDecimalTv = null;
    target.stopIv = null;
    target.chargingDeviceNumberTv = null;
    target.chargingMoneyTv = null;
    target.chargingTimeTv = null;
    target.chargingServiceTv = null;
    target.chargingVoltageTv = null;
    target.chargingCurrentTv = null;
    target.chargingPowerTv = null;
  }
}
