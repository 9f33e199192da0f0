/*
 * Binds the seven view fields of a StationListActivity to views looked up by id in a given source,
 * and clears them again in reset; inject has to run before the activity uses any of those fields.
 */
package com.bravidor.app.ui.activity.stationList;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class StationListActivity$$ViewInjector {
  /**
   * Each lookup passes the field's name as a description and casts the result to the field's
   * declared type. The cast fails if the view found under that id has another type.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.stationList.StationListActivity target, Object source) {
    target.dropDownMenu = (com.bravidor.app.views.DropDownMenu) finder.findRequiredView(source, R.id.dropDownMenu, "field 'dropDownMenu'");
    target.pullListView = (com.bravidor.app.views.pullrefreshview.PullToRefreshListView) finder.findRequiredView(source, R.id.site_list, "field 'pullListView'");
    target.searchEditText = (android.widget.EditText) finder.findRequiredView(source, R.id.site_search_content, "field 'searchEditText'");
    target.promptText = (android.widget.TextView) finder.findRequiredView(source, R.id.prompt_text_id, "field 'promptText'");
    target.backToMapIv = (android.widget.ImageView) finder.findRequiredView(source, R.id.back_to_map_iv, "field 'backToMapIv'");
    target.jumpToMapIv = (android.widget.ImageView) finder.findRequiredView(source, R.id.jump_to_map_iv, "field 'jumpToMapIv'");
    target.searchIv = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_search, "field 'searchIv'");
  }

  /**
   * Sets every bound field back to null so the activity stops holding the views. No listeners are
   * removed here.
   */
  public static void reset(com.bravidor.app.ui.activity.stationList.StationListActivity target) {
    target.dropDownMenu = null;
    target.pullListView = null;
    target.searchEditText = null;
    target.promptText = null;
    target.backToMapIv = null;
    target.jumpToMapIv = null;
    target.searchIv = null;
  }
}
