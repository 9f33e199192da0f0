/*
 * Binds OrderListActivity's list view and empty-state text to their widgets by ID, failing with an
 * exception that names the field if one is missing. reset nulls both fields again.
 */
package com.bravidor.app.ui.activity.myself;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.views.KeepView.OrderListView;

public class OrderListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.OrderListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_list, "field 'mListView'");
    target.mListView = (OrderListView) view;
    view = finder.findRequiredView(source, R.id.no_order_tv, "field 'mNoOrder'");
    target.mNoOrder = (TextView) view;
  }

  public static void reset(com.bravidor.app.ui.activity.myself.OrderListActivity target) {
    target.mListView = null;
    target.mNoOrder = null;
  }
}
