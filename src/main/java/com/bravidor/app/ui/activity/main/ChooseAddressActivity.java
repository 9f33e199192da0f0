/*
 * Lets the user pick a place in one of two ways: typing a query, which runs an asynchronous POI
 * search and lists the results, or tapping a stored history entry. onCreate injects the views,
 * attaches the text watcher and the results adapter, then loads the history, which decides whether
 * the history panel or the results panel shows first. Each edit goes through onTextChanged to
 * searchPoi, and onPoiSearched either fills the list or searches again with newer text;
 * isSearching and searchedAddress tie these two calls together. A chosen place is saved to history
 * and posted on the EventBus, and then the screen closes.
 */
package com.bravidor.app.ui.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.db.HistoryLocation;
import com.bravidor.app.business.db.HistoryLocationDao;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.ui.adapters.PoiAddressAdapter;
import com.bravidor.app.ui.adapters.SearchHistoryAdapter;
import com.bravidor.app.ui.dialogFragments.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity implements TextWatcher,
        PoiSearch.OnPoiSearchListener {
    EditText addressEditText;
    ImageButton cleanButton;
    ListView resultListView;
    TextView promptText;
    LinearLayout searchHistoryLayout;
    ListView historyListView;
    RelativeLayout delAllHistoryLayout;
    LinearLayout searchResultsLayout;

    private PoiSearch.Query poiQuery;
    private List<PoiItem> poiItems;
    private PoiAddressAdapter poiAdapter;
    /**
     * True from the moment a query is sent until onPoiSearched runs; while it is set, searchPoi
     * ignores every call.
     */
    private boolean isSearching = false;
    /**
     * The trimmed text the pending query was built from, compared in onPoiSearched with the box's
     * current text.
     */
    private String searchedAddress;
    
    private HistoryLocationDao historyDao;
    private List<HistoryLocation> historyLocations;
    private SearchHistoryAdapter historyAdapter;
    
    /**
     * Deletes any stored entry with the same name before inserting, so each name is kept once and
     * picking it again stores the new coordinates. trimToRecent then runs on every save.
     */
    private void saveHistoryLocation(HistoryLocation location) {
        showToast(location.getName());
        
        if (historyDao.existsByName(location.getName())) {
            historyDao.deleteByName(location.getName());
        }
        
        historyDao.insert(location);
        historyDao.trimToRecent();
    }

    
    /**
     * Every caller here passes true, so the keyboard is hidden and the screen closes; with false
     * an event with code 19202 would be posted first.
     */
    private void finishSelection(boolean shouldRefreshMap) {
        hideKeyboard();
        if (!shouldRefreshMap) {
            EventBus.getDefault().post(GLEventFactory.create(19202, 0));
        }
        finish();
    }

    @Override
    public void initView() {

    }


    @Override
    public void initData() {

    }


    @Override
    public void initListener() {

    }

    // 清空输入框内容
    void clearInput() {
        // Emptying the text fires onTextChanged with an empty string, which clears the result list
        // and shows the no-data prompt.
        if (!TextUtils.isEmpty(addressEditText.getText())) {
            addressEditText.setText("");
            this.cleanButton.setVisibility(View.GONE);
        }
    }
    
    void clearHistory() {
        showClearHistoryDialog();
    }
    
    /**
     * Creates the DAO that later saves and the clear dialog use. With stored entries the history
     * panel shows and the results hide; with none, the results panel shows the empty adapter set
     * in onCreate.
     */
    private void loadHistory() {
        historyDao = new HistoryLocationDao(this);
        historyLocations = historyDao.getAll();

        if (historyLocations.size() > 0) {
            historyAdapter = new SearchHistoryAdapter(this, historyLocations);
            historyListView.setAdapter(historyAdapter);

            searchHistoryLayout.setVisibility(View.VISIBLE);
            searchResultsLayout.setVisibility(View.GONE);
        }else {
            searchHistoryLayout.setVisibility(View.GONE);
            searchResultsLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void showClearHistoryDialog() {
        // On confirm, wipes the database and also the in-memory list the adapter was built with,
        // so notifyDataSetChanged shows an empty list. It then swaps to the results panel and
        // posts code 19202.
        DialogHelper.showMessageDialog(this, "温馨提示", "确定要删除所有历史记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyDao.clear();
                historyLocations.clear();
                searchHistoryLayout.setVisibility(View.GONE);
                searchResultsLayout.setVisibility(View.VISIBLE);
                historyAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(GLEventFactory.create(19202, 0));
            }
        });
    }


    void selectPoi(int position) {
        // Rejects a position past the end: with 3 items, position 3 gives 3 < 4 and returns with a
        // toast.
        if (poiItems == null || poiItems.size() < position + 1) {
            showToast("poiItems is null");
            return;
        }
        HistoryLocation info = new HistoryLocation(
                poiItems.get(position).getTitle(),
                poiItems.get(position).getLatLonPoint().getLatitude(),
                poiItems.get(position).getLatLonPoint().getLongitude(),
                poiItems.get(position).getCityName());

        saveHistoryLocation(info);
        // The full PoiItem is posted with code 19201; a history pick in onCreate posts the
        // HistoryLocation with code 19203 instead.
        EventBus.getDefault().post(GLEventFactory.create(19201, poiItems.get(position)));
        finishSelection(true);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a focused view with a window token exists, since
        // hideSoftInputFromWindow takes that token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before inject, since inject looks the views up in it.
        setContentView(R.layout.activity_input_address);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        // The activity is its own TextWatcher, so every edit runs onTextChanged and then
        // afterTextChanged.
        this.addressEditText.addTextChangedListener(this);
        this.poiAdapter = new PoiAddressAdapter(this);
        this.resultListView.setAdapter(poiAdapter);

        // Results stay hidden until loadHistory or the first non-blank input decides which panel
        // shows.
        searchResultsLayout.setVisibility(View.GONE);
        
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes historyLocations directly, the same list the adapter was built from.
                saveHistoryLocation(historyLocations.get(i));
                EventBus.getDefault().post(GLEventFactory.create(19203, historyLocations.get(i)));
                finishSelection(true);
            }
        });
        
        loadHistory();

         applyDefaultTint();

    }


    @Override
    public void afterTextChanged(Editable s) {
        // This check uses the untrimmed text, so a box holding only spaces still shows the clear
        // button, while onTextChanged treats that text as empty.
        if (!TextUtils.isEmpty(s.toString())) {
            this.cleanButton.setVisibility(View.VISIBLE);
        } else {
            this.cleanButton
                    .setVisibility(View.GONE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so "  " counts as empty: the list is replaced by a new empty one
        // and the prompt shows the no-data text. Non-blank text makes the results panel visible
        // before the search starts.
        String newText = s.toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            searchResultsLayout.setVisibility(View.VISIBLE);
            searchPoi(newText);

        } else {
            poiItems = new ArrayList<PoiItem>();
            poiAdapter.setPoiItems(poiItems);
            poiAdapter.notifyDataSetChanged();
            promptText.setVisibility(View.VISIBLE);
            promptText.setText("暂无数据");
        }
    }

   
    /**
     * Keystrokes arriving while isSearching is true start no new query; onPoiSearched then searches
     * the text as it stands. Region "全国" becomes an empty city string. Only page 0, holding up
     * to 10 POIs, is requested.
     */
    public void searchPoi(String address) {
        if (isSearching) {
            return;
        }
        isSearching = true;
        searchedAddress = address;
        promptText.setVisibility(View.VISIBLE);
        promptText.setText("获取地址中...");
        String city = "全国".equals(BuProcessor.getInstance().getRegion()) ?
                "" : BuProcessor.getInstance().getRegion();

        // poiQuery is kept so that onPoiSearched can match the result to this query.
        this.poiQuery = new PoiSearch.Query(address, "", city);
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(ChooseAddressActivity.this, poiQuery);
        poiSearch.setOnPoiSearchListener(ChooseAddressActivity.this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        isSearching = false;
        // Text changed while that search ran makes this result stale: the text as it stands is
        // searched now, and an emptied box keeps its cleared list.
        String address = addressEditText.getText().toString().trim();
        // For example, a search for "ab" that returns after the box reads "abc" is dropped, and
        // "abc" is searched next.
        if (!address.equals(searchedAddress)) {
            if (!TextUtils.isEmpty(address)) {
                searchPoi(address);
            }
            return;
        }
        // A null result or null query keeps whatever list is shown: the prompt is hidden if the
        // adapter has rows and shows the no-data text if it has none.
        if (result == null || result.getQuery() == null) {
            if (this.poiAdapter == null || this.poiAdapter.getCount() == 0) {
                promptText.setVisibility(View.VISIBLE);
                promptText
                        .setText("暂无数据");
            } else {
                promptText.setVisibility(View.GONE);
            }
            return;
        }
        // Only a result for the most recent query is applied.
        if (result.getQuery().equals(poiQuery)) {
            result.getPageCount();
            poiItems = result.getPois();
            // With no POIs the old rows stay in the adapter; the prompt shows the no-data text
            // when the adapter is empty or the box is blank, and is hidden otherwise.
            if (poiItems == null) {
                if (this.poiAdapter == null || this.poiAdapter.getCount() == 0
                        || TextUtils.isEmpty(addressEditText.getText())) {
                    promptText.setVisibility(View.VISIBLE);
                    promptText
                            .setText("暂无数据");
                } else {
                    promptText.setVisibility(View.GONE);
                }
            } else {
                promptText.setVisibility(View.GONE);
                poiAdapter.setPoiItems(poiItems);
                poiAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }

}
