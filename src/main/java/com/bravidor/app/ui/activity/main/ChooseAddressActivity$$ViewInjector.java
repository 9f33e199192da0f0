/*
 * Looks up each view the choose-address screen needs in the given source and stores it in the
 * matching package-private field of ChooseAddressActivity. It then hooks three of those views to
 * the activity's handlers: a click on the clear button calls clearInput, a tap on a result row
 * calls selectPoi with its position, and a click on the delete-all row calls clearHistory. reset
 * sets the same eight fields back to null.
 */
package com.bravidor.app.ui.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bravidor.app.R;

public class ChooseAddressActivity$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it and call back into it. Every
   * lookup goes through findRequiredView, which fails with an error naming the field when the id
   * is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.bravidor.app.ui.activity.main.ChooseAddressActivity target, Object source) {
    View view;
    target.addressEditText = (EditText) finder.findRequiredView(source, R.id.address_editText, "field 'addressEditText'");
    view = finder.findRequiredView(source, R.id.address_cleanBtn, "field 'cleanButton' and method 'clearInput'");
    target.cleanButton = (ImageButton) view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a rapid
    // double tap runs clearInput once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.clearInput();
      }
    });
    view = finder.findRequiredView(source, R.id.address_listView, "field 'resultListView' and method 'selectPoi'");
    target.resultListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the row position is passed on, and selectPoi reads the matching PoiItem from its
          // own poiItems list, so that list must line up with what the adapter shows.
          target.selectPoi(position);
        }
      });
    target.promptText = (TextView) finder.findRequiredView(source, R.id.address_prompt, "field 'promptText'");
    target.searchHistoryLayout = (LinearLayout) finder.findRequiredView(source, R.id.search_history_ll, "field 'searchHistoryLayout'");
    target.historyListView = (ListView) finder.findRequiredView(source, R.id.search_lv, "field 'historyListView'");
    view = finder.findRequiredView(source, R.id.del_all_history, "field 'delAllHistoryLayout' and method 'clearHistory'");
    target.delAllHistoryLayout = (RelativeLayout) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.clearHistory();
      }
    });
    target.searchResultsLayout = (LinearLayout) finder.findRequiredView(source, R.id.search_results_ll, "field 'searchResultsLayout'");
  }

  /**
   * Only the activity's references are cleared; the listeners set in inject stay attached to the
   * views.
   */
  public static void reset(com.bravidor.app.ui.activity.main.ChooseAddressActivity target) {
    target.addressEditText = null;
    target.cleanButton = null;
    target.resultListView = null;
    target.promptText = null;
    target.searchHistoryLayout = null;
    target.historyListView = null;
    target.delAllHistoryLayout = null;
    target.searchResultsLayout = null;
  }
}
