/*
 * Shows a searchable, paged list of stations fetched from the server, and lets the user narrow it
 * through a drop-down menu with sort, location and custom panels, plus a separate filter screen
 * opened from that menu. Changes of search text, sort order, radius or area, and the filter result
 * each queue a refresh. requestStations then builds one JSON request from the fields holding the
 * current choices and the located position. Pull-down reloads page 1 and replaces the rows;
 * pull-up asks for the next page and appends it, rolling pageNum back when that page fails or
 * comes back empty. The location groups are built in initFirstClasses before initListView creates
 * the popup that reads them, and the area group is appended only when its network reply arrives.
 */
package com.bravidor.app.ui.activity.stationList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIStationList;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.requestbean.StationListBean;
import com.bravidor.app.ui.activity.main.FilterActivity;
import com.bravidor.app.ui.activity.main.StationDetailActivity;
import com.bravidor.app.ui.activity.stationList.adapter.FirstClassAdapter;
import com.bravidor.app.ui.activity.stationList.adapter.GirdDropDownAdapter;
import com.bravidor.app.ui.activity.stationList.adapter.SecondClassAdapter;
import com.bravidor.app.ui.activity.stationList.model.FirstClassItem;
import com.bravidor.app.ui.activity.stationList.model.SecondClass;
import com.bravidor.app.ui.activity.stationList.model.SecondClassItem;
import com.bravidor.app.ui.adapters.StationAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.DropDownMenu;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page currently requested: set to 1 by pull-down, raised by pull-up, and lowered again by
     * decreasePage but never below 1.
     */
    private int pageNum;
    /**
     * Rows asked for per page. A reply with at least this many rows is taken to mean more pages
     * may follow.
     */
    private final int pageSize = 10;
    private String stationName = "";
    /**
     * Sort code sent to the server: 2 for the first sort option and 1 for the second, as set by
     * the sort menu listener.
     */
    private int orderType = 2;
    /**
     * Only one location filter is in effect at a time. applyFilter sets radius and nulls areaId
     * for group 1, or sets areaId and empties radius for group 2.
     */
    private String radius = "";
    private String areaId = "";
    /**
     * Pattern for the last-updated label: month-day hour:minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    //拿到控件的引用
    DropDownMenu dropDownMenu;
    PullToRefreshListView pullListView;
    EditText searchEditText;
    TextView promptText;
    ImageView backToMapIv;
    ImageView jumpToMapIv;
    ImageView searchIv;

    //筛选数据
    private String[] tabTitles = new String[]{"排序", "位置区域", "筛选"};
    /**
     * Drop-down panels in tab order (sort list, two-column location picker, custom view), filled
     * in initSortMenu.
     */
    private List<View> popupViews = new ArrayList<View>();
    private StationAdapter stationAdapter;
    private String[] sortTypes = {"距离由近到远", "价格由低到高"};
    private View popupView;
    private View customView;
    private ListView leftListView;
    private ListView rightListView;
    /**
     * Left column groups: id 1 (nearby radii) at position 0, and id 2 (areas) at position 1 once
     * requestAreas succeeds.
     */
    private List<FirstClassItem> firstClassItems;
    private FirstClassAdapter firstClassAdapter;
    private SecondClassAdapter secondClassAdapter;
    private GirdDropDownAdapter gridAdapter;
    /**
     * Backing list of the right column; its contents are swapped in place when the left selection
     * changes.
     */
    private List<SecondClass> secondClasses;
    /**
     * Group id of the filter last applied. Because the ids are one more than their positions,
     * firstClassIndex - 1 is that group's row in the left column.
     */
    private int firstClassIndex = 1;
    /**
     * Row of the applied item inside that group, restored when the picker reopens; it is -1 after
     * a group with no items is picked.
     */
    private int secondClassIndex;
    /**
     * Filter choices exchanged with FilterActivity and replaced wholesale by onActivityResult.
     */
    private ArrayList<String> operatorIds = new ArrayList<String>();
    private ArrayList<Integer> payChannels = new ArrayList<Integer>();
    private ArrayList<Integer> equipmentTypes = new ArrayList<Integer>();
    /**
     * Flag filters start at -1, the same default read back from the filter result when an extra is
     * absent.
     */
    private int isNewNationalStandard = -1;
    private int isParkingFree = -1;
    private int isOpenToPublic = -1;
    private int operatorIdAll = -1;
    private int hasAvailable = -1;
    private int isOneKey = -1;

    /**
     * Returns an empty label for 0 and otherwise the time in dateFormat.
     */
    private String formatTime(long timeMillis) {
        if (0 == timeMillis) {
            return "";
        }
        return dateFormat.format(new Date(timeMillis));
    }

    /**
     * Records the picked group and row, shows the row's name on the open tab, closes the menu and
     * queues a refresh. Example: picking "1公里" in the nearby group gives type 1, so radius becomes
     * "1000" and areaId becomes null. A type other than 1 or 2 leaves radius and areaId unchanged.
     */
    private void applyFilter(int type, String filterCondition, String labelText, int selectedPos) {
        secondClassIndex = selectedPos;
        firstClassIndex = type;
        dropDownMenu.setTabText(labelText);
        dropDownMenu.closeMenu();

        if (type == 1) {
            areaId = null;
            radius = filterCondition;

        } else if (type == 2) {
            areaId = filterCondition;
            radius = "";
        }
        pullListView.refreshWithDelay(true, 300);
    }

    /**
     * Null replies and null station lists change nothing. Load-more stays enabled only after a
     * full page: 10 rows enable it, 7 rows disable it. A refresh replaces the rows and shows the
     * prompt only when nothing came back, while a load-more appends and ignores an empty page.
     */
    private void showStations(APIStationList apiStationList, boolean isRefresh) {

        if (apiStationList != null && apiStationList.stations != null) {

            if (apiStationList.stations.size() >= pageSize) {
                pullListView.setPullLoadEnabled(true);
            } else {
                pullListView.setPullLoadEnabled(false);
            }

            if (isRefresh) {

                if (apiStationList.stations.size() == 0) {
                    promptText.setVisibility(View.VISIBLE);
                } else {
                    promptText.setVisibility(View.GONE);
                }
                stationAdapter.setStations(apiStationList.stations);
            } else {
                if (apiStationList.stations.size() == 0) {
                    return;
                }

                stationAdapter.addStations(apiStationList.stations);
            }
        }

    }

    /**
     * Starts the detail screen with the station and operator ids as extras.
     */
    private void openStationDetail(String siteId, String operatorId) {

        Intent intent = new Intent(this, StationDetailActivity.class);
        intent.putExtra("site_id_key", siteId);
        intent.putExtra("operator_id_key", operatorId);

        startActivity(intent);
    }

    /**
     * Replaces the right column's items in place, so the list object given to SecondClassAdapter
     * stays the same, and leaves its highlight untouched. The parameters shadow the fields of the
     * same name.
     */
    private void refreshSecondClasses(List<SecondClass> secondClasses, SecondClassAdapter secondClassAdapter) {
        this.secondClasses.clear();
        this.secondClasses.addAll(secondClasses);
        secondClassAdapter.notifyDataSetChanged();
    }

    /**
     * Same as refreshSecondClasses, but also restores the highlight to the applied row
     * secondClassIndex; used when the location tab is reopened.
     */
    private void updateSecondClasses(List<SecondClass> secondClasses, SecondClassAdapter secondClassAdapter) {
        this.secondClasses.clear();
        this.secondClasses.addAll(secondClasses);
        secondClassAdapter.setSelectedPosition(secondClassIndex);
        secondClassAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the search box each time, so every request, refresh or load-more, uses the text
     * currently typed. The bean is filled from the current field values, and the same list objects
     * are handed to it before it is serialized to JSON and sent as the single "data" parameter.
     */
    private void requestStations(final boolean isRefresh) {
        stationName = searchEditText.getText().toString().trim();

        HashMap<String, String> params = new HashMap<String, String>();
        StationListBean bean = new StationListBean();
        bean.pageNum = pageNum;
        bean.pageSize = pageSize;
        bean.stationName = stationName;
        bean.orderType = orderType;
        bean.operatorIds = operatorIds;
        bean.equipmentTypes = equipmentTypes;
        bean.payChannels = payChannels;
        bean.isNewNantionalStandard = isNewNationalStandard;
        bean.isOpenToPublic = isOpenToPublic;
        bean.isParkingFree = isParkingFree;
        bean.hasAvaliable = hasAvailable;
        bean.isOneKey = isOneKey;
        // Position comes from the shared PileFilter instance at request time.
        bean.latitude = PileFilter.getInstance().getLocatedLatitude();
        bean.longitude = PileFilter.getInstance().getLocatedLongitude();
        bean.radius = radius;
        bean.areaId = areaId;


        params.put("data", JsonUtil.toJson(bean));

        GLRequestApi.getInstance().listStations(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {

                // Code 0 means success: the refresh time is stamped, and the payload is parsed
                // into APIStationList and shown.
                if (response.code == 0) {
                    updateRefreshTime();
                    // 解析数据
                    response.parseData(APIStationList.class);
                    APIStationList apiStationList = (APIStationList) response.parsedData;
                    showStations(apiStationList, isRefresh);

                    // An empty load-more page means there is nothing further, so the page counter
                    // steps back to the last page that had rows. Example: pageNum 3 returns 0
                    // rows, so pageNum goes back to 2.
                    if (!isRefresh && apiStationList != null && apiStationList.stations != null && apiStationList.stations.size() == 0) {
                        decreasePage();
                    }

                    finishLoading(isRefresh);

                } else {
                    // Any non-zero code shows the server message and, for a load-more, undoes the
                    // page increment so the next pull asks for the same page again.
                    showToast(response.message);
                    if (!isRefresh) {
                        decreasePage();
                    }

                    finishLoading(isRefresh);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure gets the same rollback as a server error, and the loading
                // indicators are ended on every path.
                showNetworkError(error);
                if (!isRefresh) {
                    decreasePage();
                }
                finishLoading(isRefresh);
            }
        }, params);
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever was running. After a refresh
     * it also resets the has-more-data state, so pull-up works again on the new first page.
     */
    private void finishLoading(boolean isRefresh) {
        //结束下拉刷新/上拉加载
        pullListView.finishRefresh();//刷新结束
        pullListView.finishLoadMore();//加载更多结束
        if (isRefresh) {
            pullListView.setHasMoreData(true);
        }
    }

    /**
     * Creates the adapter, queues the first refresh, wires row taps, tab selection and the two map
     * buttons, then builds the drop-down. It reaches firstClassItems through initSortMenu, so
     * initFirstClasses must run first.
     */
    private void initListView() {
        pullListView.setPullLoadEnabled(true);// 默认允许上拉加载更多
        stationAdapter = new StationAdapter(this);
        ListView listView = pullListView.getRefreshableView();
        listView.setAdapter(stationAdapter);

        // 延迟300ms后发起首次刷新
        pullListView.refreshWithDelay(true, 300);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getStation may return null or a non-StationBase object; only StationBase rows
                // open the detail screen.
                Object obj = stationAdapter.getStation(position);

                if (obj == null) {
                    return;
                }

                if (obj instanceof StationBase) {
                    StationBase station = (StationBase) obj;

                    openStationDetail(station.stationId, station.operatorId);
                }
                return;
            }
        });


        dropDownMenu.setOnTabSelectedListener(new DropDownMenu.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Index 4 opens no panel: it closes the menu and launches the separate filter
                // screen.
                if (index == 4) {
                    dropDownMenu.closeMenu();
                    openFilter();
                } else {
                    // Index 2 reopens the location picker on the group holding the applied filter.
                    // firstClassIndex 1 selects the nearby group at row 0, anything else selects
                    // the area group at row 1, and the applied row is highlighted again.
                    if (index == 2) {
                        if (firstClassIndex == 1) {
                            List<SecondClass> secondList = firstClassItems.get(0).getSecondList();
                            firstClassAdapter.setSelectedPosition(0);
                            firstClassAdapter.notifyDataSetChanged();
                            updateSecondClasses(secondList, secondClassAdapter);
                        } else {
                            // Row 1 exists only after requestAreas has added the area group.
                            List<SecondClass> secondList = firstClassItems.get(1).getSecondList();
                            firstClassAdapter.setSelectedPosition(1);
                            firstClassAdapter.notifyDataSetChanged();
                            updateSecondClasses(secondList, secondClassAdapter);
                        }
                    }
                }

            }
        });

        // Both map buttons are handled by this activity's onClick.
        backToMapIv.setOnClickListener(this);
        jumpToMapIv.setOnClickListener(this);
        initSortMenu();
    }

    /**
     * Sends the current filter state to FilterActivity under request code 200. onActivityResult
     * reads the same keys back when result code 201 comes.
     */
    private void openFilter() {
        Intent intent = new Intent(StationListActivity.this, FilterActivity.class);
        intent.putExtra("operatorId_list", operatorIds);
        intent.putExtra("equipmentType_list", equipmentTypes);
        intent.putExtra("payChannels", payChannels);
        intent.putExtra("operatorId_all", operatorIdAll);
        intent.putExtra("isNewNationalStandard", isNewNationalStandard);
        intent.putExtra("isParkingFree", isParkingFree);
        intent.putExtra("isOpenToPublic", isOpenToPublic);
        intent.putExtra("hasAvaliable", hasAvailable);
        intent.putExtra("isOneKey", isOneKey);
        startActivityForResult(intent, 200);
    }

    /**
     * The panels are added in the same order as tabTitles, so the sort list, location picker and
     * custom view line up with their tabs. The hidden TextView is passed to the menu as its
     * content view.
     */
    private void initSortMenu() {
        final ListView sortMenuView = new ListView(this);
        gridAdapter = new GirdDropDownAdapter(this, Arrays.asList(sortTypes));
        sortMenuView.setDividerHeight(0);
        sortMenuView.setAdapter(gridAdapter);

        //init popupViews
        initPopupViews();
        initCustomView();

        popupViews.add(sortMenuView);
        popupViews.add(popupView);
        popupViews.add(customView);

        //add item click event
        sortMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridAdapter.setSelectedPosition(position);
                // Row 0 maps to orderType 2 and row 1 to orderType 1. Row 0 restores the default
                // "排序" tab title, and other rows show their own label.
                if (position == 0) {
                    orderType = 2;
                } else if (position == 1) {
                    orderType = 1;
                }

                pullListView.refreshWithDelay(true, 300);
                dropDownMenu.setTabText(position == 0 ? tabTitles[0] : sortTypes[position]);
                dropDownMenu.closeMenu();
            }
        });

        //init content view
        TextView contentView = new TextView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setText("内容显示区域");
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        contentView.setVisibility(View.GONE);

        //init dropdownview
        dropDownMenu.setup(Arrays.asList(tabTitles), popupViews, contentView);
    }

    /**
     * Needs firstClassItems to have row 0, since the right column starts out holding the nearby
     * group's items.
     */
    private void initPopupViews() {
        popupView = getLayoutInflater().inflate(R.layout.popup_layout, null);
        leftListView = (ListView) popupView.findViewById(R.id.pop_listview_left);
        rightListView = (ListView) popupView.findViewById(R.id.pop_listview_right);
        firstClassAdapter = new FirstClassAdapter(this, firstClassItems);
        leftListView.setAdapter(firstClassAdapter);
        secondClasses = new ArrayList<>();
        secondClasses.addAll(firstClassItems.get(0).getSecondList());
        secondClassAdapter = new SecondClassAdapter(this, secondClasses);
        rightListView.setAdapter(secondClassAdapter);
        //添加选择监听
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local list shadows the field of the same name.
                List<SecondClass> secondClasses = firstClassItems.get(position).getSecondList();
                // A group without items is applied as a whole: its id becomes the type, with
                // condition "-1" and row -1. For type 1 that sets radius to "-1"; for type 2 it
                // sets areaId to "-1".
                if (secondClasses == null || secondClasses.size() == 0) {
                    int type = firstClassItems.get(position).getId();
                    String labelText = firstClassItems.get(position).getName();
                    applyFilter(type, "-1", labelText, -1);
                    return;
                }

                FirstClassAdapter mAdapter = (FirstClassAdapter) parent.getAdapter();
                int selectedPosition = mAdapter.getSelectedPosition();
                // Clicking the already-highlighted group does nothing. Otherwise, returning to the
                // group holding the applied filter highlights its applied row, and any other group
                // highlights row 0. Example: with an area applied at row 3, switching to nearby
                // highlights row 0, and switching back highlights row 3.
                if (selectedPosition != position) {
                    if (position == firstClassIndex - 1) {
                        secondClassAdapter.setSelectedPosition(secondClassIndex);
                        secondClassAdapter.notifyDataSetChanged();
                    } else {
                        secondClassAdapter.setSelectedPosition(0);
                        secondClassAdapter.notifyDataSetChanged();
                    }
                    mAdapter.setSelectedPosition(position);
                    mAdapter.notifyDataSetChanged();
                    refreshSecondClasses(secondClasses, secondClassAdapter);
                }
            }
        });
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group comes from the left column's current highlight, not from
                // firstClassIndex, so picking a row moves the applied filter to the group now
                // shown.
                SecondClassAdapter mAdapter = (SecondClassAdapter) parent.getAdapter();
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                int selectedFirst = firstClassAdapter.getSelectedPosition();
                int type = firstClassItems.get(selectedFirst).getId();
                String filterCondition = firstClassItems.get(selectedFirst).getSecondList().get(position).getId();
                String labelText = firstClassItems.get(selectedFirst).getSecondList().get(position).getName();
                applyFilter(type, filterCondition, labelText, position);
            }
        });
    }

    private void initCustomView() {
        customView = getLayoutInflater().inflate(R.layout.custom_layout, null);
    }

    /**
     * Seeds payChannels with 6 and builds the nearby group from radius options whose ids are the
     * radius values; both the first option and "5公里" carry "5000". It then asks for the area
     * group, which arrives later.
     */
    private void initFirstClasses() {
        payChannels.add(6);
        firstClassItems = new ArrayList<FirstClassItem>();
        ArrayList<SecondClass> secondList = new ArrayList<>();
        secondList.add(new SecondClass("5000", "附近智能范围"));
        secondList.add(new SecondClass("500", "500米"));
        secondList.add(new SecondClass("1000", "1公里"));
        secondList.add(new SecondClass("3000", "3公里"));
        secondList.add(new SecondClass("5000", "5公里"));
        secondList.add(new SecondClass("10000", "10公里"));
        firstClassItems.add(new FirstClassItem(1, "附近", secondList));
        requestAreas();
    }

    /**
     * On success, prepends a "全部" entry with id "-1" and appends the areas as group id 2. Code -1
     * shows the server message, and other codes are ignored.
     */
    private void requestAreas() {

        HashMap<String, String> params = new HashMap<String, String>();
        GLRequestApi.getInstance().getAreas(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {

                if (response.code == 0) {
                    response.parseData(SecondClassItem.class);
                    SecondClassItem secondClassItem = (SecondClassItem) response.parsedData;
                    secondClassItem.areas.add(0, new SecondClass("-1", "全部"));//这里手动加一个全部
                    firstClassItems.add(new FirstClassItem(2, "行政区域", secondClassItem.areas));
                } else if (response.code == -1) {
                    showToast(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError(error);
            }
        }, params);
    }

    @Override
    public void initView() {

    }

    private void updateRefreshTime() {
        pullListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    /**
     * Undoes a pull-up's increment; page 1 is the floor.
     */
    private void decreasePage() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void initData() {
        // Pull-down resets to page 1 and replaces the rows; pull-up requests the next page and
        // appends.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                pageNum = 1;
                requestStations(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                pageNum++;
                requestStations(false);
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    stationName = searchEditText.getText().toString().trim();
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    pullListView.refreshWithDelay(true, 300);
                    return true;
                }
                return false;
            }
        });

        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestStations reads the search box itself, so no text needs passing here.
                pullListView.refreshWithDelay(true, 300);
                hideKeyboard();
            }
        });
    }

    /**
     * Acts only when the IME is active for the search box: it moves focus to the root container,
     * hides the keyboard for whichever view now has focus, and returns true. Otherwise it returns
     * false and leaves focus as it was.
     */
    private boolean hideKeyboard() {
        boolean result = false;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive(searchEditText)) {
            findViewById(R.id.root_container5).requestFocus();
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            result = true;
        }
        return result;
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 201 result for request 200 replaces the filter state; any other result keeps the
        // current choices.
        if (requestCode == 200) {
            if (resultCode == 201) {
                // The old lists are cleared, then the fields are pointed at the lists read from
                // the result.
                operatorIds.clear();
                equipmentTypes.clear();
                payChannels = data.getIntegerArrayListExtra("payChannels");
                operatorIds = data.getStringArrayListExtra("operatorId_list");
                equipmentTypes = data.getIntegerArrayListExtra("equipmentType_list");
                operatorIdAll = data.getIntExtra("operatorId_all", -1);
                isNewNationalStandard = data.getIntExtra("isNewNationalStandard", -1);
                isParkingFree = data.getIntExtra("isParkingFree", -1);
                isOpenToPublic = data.getIntExtra("isOpenToPublic", -1);
                hasAvailable = data.getIntExtra("hasAvaliable", -1);
                isOneKey = data.getIntExtra("isOneKey", -1);
                pullListView.refreshWithDelay(true, 300);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down; only a further press leaves the screen.
        if (dropDownMenu.isMenuShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and injection come before super.onCreate, so the bound fields are set before any
        // base-class setup runs. initFirstClasses must precede initListView because the popup
        // reads the groups it creates.
        setContentView(R.layout.ac_site_list);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        initFirstClasses();
        initListView();
        applyDefaultTint();
    }

    @Override
    public void onClick(View v) {
        // Both map buttons hide the keyboard and close this screen.
        switch (v.getId()) {
            case R.id.back_to_map_iv:
                hideKeyboard();
                finish();
                break;
            case R.id.jump_to_map_iv:
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }
}
