package com.bravidor.app.ui.activity.main;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class ShareActivity$$ViewInjector {
  /**
   * Binds each field to its view by id. findRequiredView fails if the layout lacks any of these
   * ids, so share_layout must contain all eight.
   */
  public static void inject(ButterKnife.Finder finder, final ShareActivity target, Object source) {
    target.shareWxView = (TextView) finder.findRequiredView(source, R.id.share_wx, "field 'mShareWx'");
    target.shareWxZoneView = (TextView) finder.findRequiredView(source, R.id.share_wx_zone, "field 'mShareWxZone'");
    target.shareQqView = (TextView) finder.findRequiredView(source, R.id.share_qq, "field 'mShareQQ'");
    target.shareQqZoneView = (TextView) finder.findRequiredView(source, R.id.share_qqZone, "field 'mShareQqZone'");
    target.shareWbView = (TextView) finder.findRequiredView(source, R.id.share_wb, "field 'mShareWb'");
    target.loginWxView = (TextView) finder.findRequiredView(source, R.id.login_wx, "field 'mLoginWx'");
    target.loginQqView = (TextView) finder.findRequiredView(source, R.id.login_qq, "field 'mLoginQQ'");
    target.loginWbView = (TextView) finder.findRequiredView(source, R.id.login_wb, "field 'mLoginWb'");
  }

  /**
   * Clears the bindings so the activity no longer holds these views.
   */
  public static void reset(ShareActivity target) {
    target.shareWxView = null;
    target.shareWxZoneView = null;
    target.shareQqView = null;
    target.shareQqZoneView = null;
    target.shareWbView = null;
    target.loginWxView = null;
    target.loginQqView = null;
    target.loginWbView = null;
  }
}
