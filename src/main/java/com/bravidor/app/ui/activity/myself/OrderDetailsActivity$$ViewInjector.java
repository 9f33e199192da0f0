/*
 * Binds each view field of OrderDetailsActivity to its widget in the current layout, and clears
 * those fields again. inject asks the Finder to resolve every ID against source and casts the
 * result to the field's declared type. reset sets the same twenty-four fields back to null.
 * OrderDetailsActivity calls inject right after setContentView and uses orderMapView at once, so
 * inject must run after the content view is set.
 */
package com.bravidor.app.ui.activity.myself;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.TextureMapView;
import com.bravidor.app.R;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.ItemView;

/**
 * Holds no state. Both methods are static and act only on the target passed in.
 */
public class OrderDetailsActivity$$ViewInjector {
  /**
   * Every ID used here must exist in ac_order_detail.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.OrderDetailsActivity target, Object source) {
    // One local is reused for every lookup. Each result is cast at once, so a widget of another
    // class under one of these IDs throws ClassCastException here, not later in the activity.
    View view;
    // findRequiredView stops injection with an exception when the ID cannot be found in source.
    // The quoted field text goes into that message, so a missing widget can be traced to the field
    // it was meant for.
    view = finder.findRequiredView(source, R.id.order_operator_civ, "field 'operatorNameIv'");
    target.operatorNameIv = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.order_operator_name_tv, "field 'operatorNameTv'");
    target.operatorNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_station_name_tv, "field 'siteNameTv'");
    target.siteNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_charge_sum_tv, "field 'chargeSumTv'");
    target.chargeSumTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_charging_fee_tv, "field 'chargeFeeTv'");
    target.chargeFeeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_device_type_tv, "field 'deviceTypeTv'");
    target.deviceTypeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.niv_order_number, "field 'orderNumberNiv'");
    target.orderNumberNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_order_device_number, "field 'deviceNumberNiv'");
    target.deviceNumberNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_pay_state, "field 'payStateNiv'");
    target.payStateNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_order_charge_fee, "field 'chargeFeeNiv'");
    target.chargeFeeNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_order_service, "field 'serviceFeeNiv'");
    target.serviceFeeNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_order_park, "field 'parkFeeNiv'");
    target.parkFeeNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_order_sum, "field 'sumFeeNiv'");
    target.sumFeeNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.niv_order_paid, "field 'paidFeeNiv'");
    target.paidFeeNiv = (ItemView) view;
    view = finder.findRequiredView(source, R.id.order_charge_time_tv, "field 'chargeTimeTv'");
    target.chargeTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_charge_start_tv, "field 'chargeStartTv'");
    target.chargeStartTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_charge_end_tv, "field 'chargeEndTv'");
    target.chargeEndTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_station_address_tv, "field 'stationAddressTv'");
    target.stationAddressTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_site_details_ll, "field 'siteDetailsLL'");
    target.siteDetailsLL = (LinearLayout) view;
    // The widget under order_map_fl must be a LinearLayout in the layout, or this cast throws.
    view = finder.findRequiredView(source, R.id.order_map_fl, "field 'orderMapFL'");
    target.orderMapFL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.order_operator_phone_ll, "field 'operatorPhoneLl'");
    target.operatorPhoneLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reimbursement_tel_tv, "field 'reimbursementTelTv'");
    target.reimbursementTelTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.reimbursement_tel_rl, "field 'reimbursementTelRl'");
    target.reimbursementTelRl = (RelativeLayout) view;
    // The map view is bound last. OrderDetailsActivity forwards onCreate and its later lifecycle
    // calls to this field, so all of them depend on this assignment.
    view = finder.findRequiredView(source, R.id.order_map_view, "field 'orderMapView'");
    target.orderMapView = (TextureMapView) view;
  }

  /**
   * Nulls exactly the fields that inject assigned, so the target no longer holds its widgets. Any
   * handler that reads one of them afterwards would dereference null.
   */
  public static void reset(com.bravidor.app.ui.activity.myself.OrderDetailsActivity target) {
    target.operatorNameIv = null;
    target.operatorNameTv = null;
    target.siteNameTv = null;
    target.chargeSumTv = null;
    target.chargeFeeTv = null;
    target.deviceTypeTv = null;
    target.orderNumberNiv = null;
    target.deviceNumberNiv = null;
    target.payStateNiv = null;
    target.chargeFeeNiv = null;
    target.serviceFeeNiv = null;
    target.parkFeeNiv = null;
    target.sumFeeNiv = null;
    target.paidFeeNiv = null;
    target.chargeTimeTv = null;
    target.chargeStartTv = null;
    target.chargeEndTv = null;
    target.stationAddressTv = null;
    target.siteDetailsLL = null;
    target.orderMapFL = null;
    target.operatorPhoneLl = null;
    target.reimbursementTelTv = null;
    target.reimbursementTelRl = null;
    target.orderMapView = null;
  }
}
