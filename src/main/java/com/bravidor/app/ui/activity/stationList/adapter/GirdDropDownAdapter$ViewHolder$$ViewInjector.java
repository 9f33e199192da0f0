/*
 * Sets and clears the nameText field of GirdDropDownAdapter.ViewHolder through ButterKnife: inject
 * looks up the required view with id text in source and assigns it, and reset sets the field back
 * to null.
 */
package com.bravidor.app.ui.activity.stationList.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class GirdDropDownAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GirdDropDownAdapter.ViewHolder target, Object source) {
        View view;
        // The description string names the field being bound, for use in the error raised when the
        // view is missing.
        view = finder.findRequiredView(source, R.id.text, "field 'nameText'");
        target.nameText = (TextView) view;
    }

    public static void reset(GirdDropDownAdapter.ViewHolder target) {
        target.nameText = null;
    }
}
