/*
 * Binds SelectBrandActivity's outer layout, inner brand panel and brand list by id, and reset
 * nulls the same three fields; the outer layout carries the screen's close-on-tap listener and the
 * inner panel absorbs touches so taps on it do not close the screen.
 */
package com.bravidor.app.ui.activity.myself.mycar;

import com.bravidor.app.R;

public class SelectBrandActivity$$ViewInjector {
    public static void inject(butterknife.ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.mycar.SelectBrandActivity target, Object source) {
        target.rootLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.root_brand, "field 'rootLayout'");
        target.rootBrandLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.root_brand_ll, "field 'rootBrandLayout'");
        target.brandListView = (android.widget.ListView) finder.findRequiredView(source, R.id.brand_lv, "field 'brandListView'");
    }

    public static void reset(com.bravidor.app.ui.activity.myself.mycar.SelectBrandActivity target) {
        target.rootLayout = null;
        target.rootBrandLayout = null;
        target.brandListView = null;
    }
}
