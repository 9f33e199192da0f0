/*
 * Binds MyKeepActivity's list view and its empty-state text view into the activity's fields when
 * inject runs, and reset sets both back to null.
 */
package com.bravidor.app.ui.activity.myself;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.views.KeepView.KeepListView;

public class MyKeepActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final MyKeepActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.keep_list, "field 'keepListView'");
		target.keepListView = (KeepListView) view;
		view = finder.findRequiredView(source, R.id.no_keep_tv, "field 'noKeepView'");
		target.noKeepView = (TextView) view;
	}

	public static void reset(MyKeepActivity target) {
		target.keepListView = null;
		target.noKeepView = null;
	}
}
