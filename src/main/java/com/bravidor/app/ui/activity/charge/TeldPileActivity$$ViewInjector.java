/*
 * Assigns TeldPileActivity's WebView and title bar from their layout ids, failing with the quoted
 * field name if either is missing. reset sets both back to null.
 */
package com.bravidor.app.ui.activity.charge;

import android.webkit.WebView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.views.TitleBarView;

public class TeldPileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeldPileActivity target, Object source) {
    target.webView = (WebView) finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.titleBar = (TitleBarView) finder.findRequiredView(source, R.id.site_title, "field 'titleBar'");
  }

  public static void reset(TeldPileActivity target) {
    target.webView = null;
    target.titleBar = null;
  }
}
