/*
 * Binds ShareActivity's eight share and login text views by layout id through ButterKnife's
 * Finder, and clears them again. findRequiredView throws an exception naming the field when a view
 * is missing, so the layout must contain all eight ids.
 */
package com.bravidor.app.ui.activity.main;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class ShareActivity$$ViewInjector {
  /**
   * source is the object the finder searches for views, and each found view is cast to TextView.
   */
  public static void inject(ButterKnife.Finder finder, final ShareActivity target, Object source) {
    target.shareWxView = (TextView) finder.findRequiredView(source, R.id.share_wx, "field 'shareWxView'");
    target.shareWxZoneView = (TextView) finder.findRequiredView(source, R.id.share_wx_zone, "field 'shareWxZoneView'");
    target.shareQqView = (TextView) finder.findRequiredView(source, R.id.share_qq, "field 'shareQqView'");
    target.shareQqZoneView = (TextView) finder.findRequiredView(source, R.id.share_qqZone, "field 'shareQqZoneView'");
    target.shareWbView = (TextView) finder.findRequiredView(source, R.id.share_wb, "field 'shareWbView'");
    target.loginWxView = (TextView) finder.findRequiredView(source, R.id.login_wx, "field 'loginWxView'");
    target.loginQqView = (TextView) finder.findRequiredView(source, R.id.login_qq, "field 'loginQqView'");
    target.loginWbView = (TextView) finder.findRequiredView(source, R.id.login_wb, "field 'loginWbView'");
  }

  /**
   * This sets the same eight fields back to null, so the activity stops referencing its views. It
   * must list every field that inject sets.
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
