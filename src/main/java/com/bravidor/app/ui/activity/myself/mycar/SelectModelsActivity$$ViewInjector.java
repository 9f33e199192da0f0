/*
 * Binds SelectModelsActivity's three view fields to the views with ids root_models, root_models_ll
 * and models_lv found in source, throwing through findRequiredView if one is missing; reset sets
 * the same three fields back to null so the activity stops holding those views.
 */
package com.bravidor.app.ui.activity.myself.mycar;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class SelectModelsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.myself.mycar.SelectModelsActivity target, Object source) {
    target.rootLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.root_models, "field 'rootLayout'");
    target.rootTouchLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.root_models_ll, "field 'rootTouchLayout'");
    target.modelsListView = (android.widget.ListView) finder.findRequiredView(source, R.id.models_lv, "field 'modelsListView'");
  }

  public static void reset(com.bravidor.app.ui.activity.myself.mycar.SelectModelsActivity target) {
    target.rootLayout = null;
    target.rootTouchLayout = null;
    target.modelsListView = null;
  }
}
