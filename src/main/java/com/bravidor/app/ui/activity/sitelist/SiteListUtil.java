/*
 * Runs the station list screen for the attached activity. It looks up the list, search box,
 * drop-down menu and scan button, wires their listeners, and builds three drop-down panels: sort
 * order, radius-or-area, and a custom layout. Changing the keyword, sort, radius, area or filter
 * calls startPullRefresh. The pull-down listener resets pageNum to 1 and calls requestStationList,
 * which sends all current criteria plus the located position as one JSON parameter. Responses
 * replace or append adapter rows and decide whether pull-up paging stays enabled. All of this
 * state lives in one shared instance, so it carries over between attaches until release drops it.
 */
package com.bravidor.app.ui.activity.sitelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.bean.APIStationList;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.requestbean.StationListBean;
import com.bravidor.app.ui.activity.main.FilterActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.main.StationDetailActivity;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.activity.stationList.adapter.FirstClassAdapter;
import com.bravidor.app.ui.activity.stationList.adapter.GirdDropDownAdapter;
import com.bravidor.app.ui.activity.stationList.adapter.SecondClassAdapter;
import com.bravidor.app.ui.activity.stationList.model.FirstClassItem;
import com.bravidor.app.ui.activity.stationList.model.SecondClass;
import com.bravidor.app.ui.activity.stationList.model.SecondClassItem;
import com.bravidor.app.ui.adapters.StationAdapter;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.DropDownMenu;
import com.bravidor.app.views.DropDownMenu.OnTabSelectedListener;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that drives the station list screen for whichever activity was last attached. Call
 * init, then initView, initListener and initData, in that order, because each step uses
 * fields the one before sets.
 */
public class SiteListUtil implements OnClickListener {
	public static final String TAG = SiteListUtil.class.getSimpleName();
	/**
	 * Created lazily by getInstance and set back to null by release.
	 */
	private static SiteListUtil instance = null;
	/**
	 * Static, so it outlives release. init resets it so that initData rebuilds the
	 * menus for the new activity.
	 */
	private static boolean initialized = false;
	/**
	 * Every view lookup, intent and dialog goes through this activity. Toasts, network errors and
	 * scanning cast it to MainActivity, so any activity that reaches those paths must be a
	 * MainActivity.
	 */
	private FragmentActivity activity;
	private Context appContext;

	private DropDownMenu dropDownMenu;

	private boolean needRefresh = true;
	private boolean showing = false;
	private PullToRefreshListView stationListView;
	/**
	 * One-based page index. Pull-down sets it to 1, pull-up increments it, and decrementPageNum
	 * never takes it below 1.
	 */
	private int pageNum;
	/**
	 * A response with at least this many rows keeps pull-up loading enabled; a shorter page turns
	 * it off.
	 */
	private final int pageSize = 10;
	private String keyword = "";
	/**
	 * Starts at 2, the value the sort panel assigns to its first entry, so the default order
	 * matches the first sort row.
	 */
	private int orderType = 2;
	private StationAdapter stationAdapter;
	/**
	 * radius and areaId are mutually exclusive: applyTabSelection fills one and blanks the other
	 * (areaId becomes null, radius becomes "").
	 */
	private String radius = "";
	private String areaId = "";
	private EditText searchEditText;
	private TextView promptText;
	private ImageView searchIcon;
	/**
	 * Produces the month-day hour:minute text shown as the list's last-updated label.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Tab order must match the order of views added in initDropDownMenu: sort list, popup view,
	 * then custom view.
	 */
	private String[] headers = new String[] { "排序", "位置区域", "筛选" };
	private List<View> views = new ArrayList<View>();
	private String[] sortTypes = new String[] { "距离由近到远", "价格由低到高" };
	private GirdDropDownAdapter sortAdapter;
	private ListView leftListView;
	private ListView rightListView;
	private FirstClassAdapter firstClassAdapter;
	private SecondClassAdapter secondClassAdapter;
	private View popupView;
	private List<FirstClassItem> firstClassList;

	private List<SecondClass> secondClassList;

	private View customView;

	/**
	 * selectedFirstClassIndex holds the id of the first-class item last applied (1 or 2), not a
	 * list position. The left-list handler subtracts 1 to compare it with a position.
	 * selectedSecondClassIndex is the row chosen in that item's second list, or -1 when the item
	 * had none.
	 */
	private int selectedFirstClassIndex = 1, selectedSecondClassIndex;

	private ImageButton qrcodeButton;

	/**
	 * These three lists go into every station request and to FilterActivity. applyFilter replaces
	 * them with the caller's list objects rather than copying their contents.
	 */
	private ArrayList<String> operatorIds = new ArrayList<String>();
	private ArrayList<Integer> payChannels = new ArrayList<Integer>();
	private ArrayList<Integer> equipmentTypes = new ArrayList<Integer>();

	/**
	 * Filter flags start at -1 and are sent as-is until applyFilter replaces them.
	 */
	private int newNationalStandard = -1,
			parkingFree = -1, openToPublic = -1,
			operatorAll = -1,hasAvailable = -1,
			oneKey = -1;

	public SiteListUtil() {
	}

	/**
	 * Zero means no time and yields an empty label instead of the epoch date.
	 */
	private String formatTime(long time) {
		if (0 == time) {
			return "";
		}
		return dateFormat.format(new Date(time));
	}

	/**
	 * After this, getInstance builds a fresh object with default fields. The static initialized
	 * flag is left unchanged.
	 */
	public static void release() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * @param tabSelectIndex
	 *            记录第一层列表选中的位置，以便第一层再次打开时弹出正确的列表
	 */
	private void applyTabSelection(int tabSelectIndex, String id, String name, int index) {
		this.selectedSecondClassIndex = index;
		this.selectedFirstClassIndex = tabSelectIndex;
		dropDownMenu.setTabText(name);
		dropDownMenu.closeMenu();
		if (tabSelectIndex == 1) {
			this.areaId = null;
			this.radius = id;
		} else if (tabSelectIndex == 2) {
			this.areaId = id;
			this.radius = "";
		}
		stationListView.startPullRefresh(true, 300);
	}

	/**
	 * A null response or null station list changes nothing, not even the paging switch.
	 */
	private void updateStationList(APIStationList stationList, boolean isRefresh) {
		if (null == stationList || null == stationList.stations) {
			return;
		}
		// Example: 10 rows enable pull-up loading, while 7 rows disable it because no further page
		// is expected.
		if (stationList.stations.size() >= pageSize) {
			stationListView.setPullLoadEnabled(true);
		} else {
			stationListView.setPullLoadEnabled(false);
		}
		if (isRefresh) {
			// On refresh, an empty result shows the prompt text and still clears the adapter with
			// the empty list.
			if (stationList.stations.size() == 0) {
				promptText.setVisibility(View.VISIBLE);
			} else {
				promptText.setVisibility(View.GONE);
			}
			stationAdapter.setStations(stationList.stations);
		} else {
			// On load-more, an empty page leaves existing rows untouched; the caller then rolls
			// pageNum back.
			if (stationList.stations.size() == 0) {
				return;
			}
			stationAdapter.addStations(stationList.stations);
		}
	}

	private void openActivity(Class<? extends Activity> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * The detail screen reads the station and operator ids from these two extra keys.
	 */
	private void openStationDetail(String stationId, String operatorId) {
		Intent siteDetailIntent = new Intent(activity,
				StationDetailActivity.class);
		siteDetailIntent.putExtra("site_id_key", stationId);
		siteDetailIntent.putExtra("operator_id_key", operatorId);
		activity.startActivity(siteDetailIntent);
	}

	/**
	 * Refills the shared list in place because secondClassAdapter was built on this same list
	 * object. Assigning a new list would detach it from the adapter.
	 */
	private void replaceSecondClassList(List<SecondClass> list,
			SecondClassAdapter adapter) {
		secondClassList.clear();
		secondClassList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls still get one
	 * instance.
	 */
	public static SiteListUtil getInstance() {
		if (instance == null) {
			synchronized (SiteListUtil.class) {
				if (instance == null) {
					instance = new SiteListUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Same in-place refill as replaceSecondClassList, but also re-highlights the previously
	 * applied second-level row.
	 */
	private void replaceSecondClassListWithSelection(List<SecondClass> list,
			SecondClassAdapter adapter) {
		secondClassList.clear();
		secondClassList.addAll(list);
		adapter.setSelectedPosition(selectedSecondClassIndex);
		adapter.notifyDataSetChanged();
	}

	private void requestStationList(final boolean isRefresh) {
		// Reads the box again at request time, so typed text applies even if search was never
		// pressed.
		keyword = searchEditText.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		StationListBean para = new StationListBean();
		para.pageNum = this.pageNum;
		para.pageSize = pageSize;
		para.stationName = keyword;
		para.orderType = orderType;
		para.operatorIds = operatorIds;
		para.equipmentTypes = equipmentTypes;
		para.payChannels = payChannels;
		para.isNewNantionalStandard = newNationalStandard;
		para.isOpenToPublic = openToPublic;
		para.isParkingFree = parkingFree;
		para.hasAvaliable = hasAvailable;
				para.isOneKey = oneKey;
		// Position comes from PileFilter's last located coordinates and is sent with every page.
		para.latitude = PileFilter.getInstance().getLocatedLatitude();
		para.longitude = PileFilter.getInstance().getLocatedLongitude();
		para.radius = radius;
		para.areaId = areaId;
		// The whole bean is serialized into a single "data" parameter rather than separate form
		// fields.
		params.put("data", JsonUtil.toJson(para));
		GLRequestApi.getInstance().listStations(new Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				if (response.code == 0) {
					updateRefreshTime();
					response.parseData(APIStationList.class);
					APIStationList stationList = (APIStationList) response.parsedData;
					updateStationList(stationList, isRefresh);
					// An empty load-more page means the advanced pageNum pointed past the end, so
					// it is stepped back. Example: 3 becomes 4, the page is empty, and it returns
					// to 3 for the next pull-up.
					if (!isRefresh && null != stationList
							&& null != stationList.stations
							&& stationList.stations.size() == 0) {
						decrementPageNum();
					}
					finishRefresh(isRefresh);
				} else {
					((MainActivity) activity).showToast(response.message);
					// Any other code also undoes the page advance made by a failed load-more.
					if (!isRefresh) {
						decrementPageNum();
					}
					finishRefresh(isRefresh);
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				((MainActivity) activity).showNetworkError(error);
				// A network failure during load-more undoes that page advance, so the next pull-up
				// asks for the same page.
				if (!isRefresh) {
					decrementPageNum();
				}
				finishRefresh(isRefresh);
			}
		}, params);
	}

	/**
	 * Ends both pull directions because the caller does not say which one started the request.
	 * Only a refresh resets the has-more state.
	 */
	private void finishRefresh(boolean isRefresh) {
		stationListView.onPullDownRefreshComplete();
		stationListView.onPullUpRefreshComplete();
		if (isRefresh) {
			stationListView.setHasMoreData(true);
		}
	}

	private void updateRefreshTime() {
		stationListView.setLastUpdatedLabel(formatTime(System
				.currentTimeMillis()));
	}

	private void decrementPageNum() {
		if (pageNum > 1) {
			pageNum--;
		}
	}

	/**
	 * Moves focus to the root container before hiding the keyboard so the search box stops holding
	 * focus. Returns true only when the keyboard was active for the search box.
	 */
	private boolean hideKeyboard() {
		InputMethodManager im = ((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (im.isActive(searchEditText)) {
			activity.findViewById(R.id.root_container5).requestFocus();
			View currentFocus = activity.getCurrentFocus();
			im.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}

	/**
	 * Builds first-class item 1 with six fixed radius choices, whose ids are the distances in
	 * metres from their labels. The first and fifth entries both send 5000. The area item is added
	 * later by requestAreaList.
	 */
	private void initFirstClassData() {
		firstClassList = new ArrayList<FirstClassItem>();
		ArrayList<SecondClass> defaultSecondList = new ArrayList<SecondClass>();
		defaultSecondList.add(new SecondClass("5000", "附近智能范围"));
		defaultSecondList.add(new SecondClass("500", "500米"));
		defaultSecondList.add(new SecondClass("1000", "1公里"));
		defaultSecondList.add(new SecondClass("3000", "3公里"));
		defaultSecondList.add(new SecondClass("5000", "5公里"));
		defaultSecondList.add(new SecondClass("10000", "10公里"));
		firstClassList.add(new FirstClassItem(1, "附近", defaultSecondList));
		requestAreaList();
	}

	/**
	 * Asynchronous: until a successful response arrives, firstClassList holds only item 1. Success
	 * prepends a "-1" entry labelled "全部" and appends item 2. Code -1 shows the server message,
	 * and other nonzero codes are ignored.
	 */
	private void requestAreaList() {
		HashMap<String, String> params = new HashMap<String, String>();
		GLRequestApi.getInstance().getAreas(new Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				if (response.code == 0) {
					response.parseData(SecondClassItem.class);
					SecondClassItem secondClassItem = (SecondClassItem) response.parsedData;
					secondClassItem.areas.add(0, new SecondClass("-1", "全部"));
					firstClassList.add(new FirstClassItem(2, "行政区域",
							secondClassItem.areas));
				} else if (response.code == -1) {
					((MainActivity) activity).showToast(response.message);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				((MainActivity) activity).showNetworkError(error);
			}
		}, params);
	}

	/**
	 * Wires the list adapter and click handler, then schedules the first refresh with a 300 ms
	 * delay. initFirstClassData must run first because initDropDownMenu reads firstClassList.
	 */
	private void initStationList() {
		stationListView.setPullLoadEnabled(true);
		stationAdapter = new StationAdapter(activity);
		ListView listView = stationListView.getRefreshableView();
		listView.setAdapter(stationAdapter);

		stationListView.startPullRefresh(true, 300);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				StationBase station = stationAdapter.getStation(i);
				if (null != station && station instanceof StationBase) {
					openStationDetail(station.stationId,
							station.operatorId);
				}
			}
		});
		dropDownMenu.setOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				// Tab position 4 skips the menu and opens the filter screen instead. Position 2
				// reselects whichever first-class item was last applied, so reopening the popup
				// shows the applied choice.
				if (position == 4) {
					dropDownMenu.closeMenu();
					openFilterActivity();
				} else if (position == 2) {
					if (selectedFirstClassIndex == 1) {
						List<SecondClass> items = firstClassList.get(0)
								.getSecondList();
						firstClassAdapter.setSelectedPosition(0);
						firstClassAdapter.notifyDataSetChanged();
						replaceSecondClassListWithSelection(items,
								secondClassAdapter);
					} else {
						List<SecondClass> items = firstClassList.get(1)
								.getSecondList();
						firstClassAdapter.setSelectedPosition(1);
						firstClassAdapter.notifyDataSetChanged();
						replaceSecondClassListWithSelection(items,
								secondClassAdapter);
					}
				}
			}

		});
		initDropDownMenu();
	}

	/**
	 * 初始化DropDownMenu
	 */
	private void initDropDownMenu() {
		// initPopupViews and initCustomView must run before the views list is filled, since they
		// create popupView and customView. The list is cleared first so a repeat call does not add
		// duplicate panels.
		ListView sortMenuView = new ListView(activity);
		sortAdapter = new GirdDropDownAdapter(activity, Arrays.asList(sortTypes));
		sortMenuView.setDividerHeight(0);
		sortMenuView.setAdapter(sortAdapter);

		initPopupViews();
		initCustomView();

		views.clear();
		views.add(sortMenuView);
		views.add(popupView);
		views.add(customView);
		// add item click event
		sortMenuView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sortAdapter.setSelectedPosition(position);

				// Row 0 maps to orderType 2 and row 1 maps to orderType 1; other rows keep the
				// current order.
				if (position == 0) {
					orderType = 2;
				} else if (position == 1) {
					orderType = 1;
				}
				stationListView.startPullRefresh(true, 300);
				// Row 0 restores the plain header text "排序", and other rows show their own label
				// on the tab.
				dropDownMenu.setTabText(position == 0 ? headers[0]
						: sortTypes[position]);
				dropDownMenu.closeMenu();
			}
		});
		// Hidden placeholder passed as the menu's content view. The station list itself lives in
		// the activity layout.
		TextView contentView = new TextView(activity);
		contentView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentView.setText("内容显示区域");
		contentView.setGravity(Gravity.CENTER);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		contentView.setVisibility(View.GONE);
		// init dropDownMenu
		dropDownMenu.setup(Arrays.asList(headers), views, contentView);
	}

	/**
	 * 自定义customLayout视图
	 */
	private void initCustomView() {
		customView = activity.getLayoutInflater().inflate(R.layout.custom_layout, null);
	}

	/**
	 * 初始化弹出列表界面
	 */
	private void initPopupViews() {
		// The left list shows first-class items, and the right list initially shows item 0's
		// radius choices through the shared secondClassList.
		popupView = activity.getLayoutInflater().inflate(R.layout.popup_layout, null);
		leftListView = (ListView) popupView.findViewById(R.id.pop_listview_left);
		rightListView = (ListView) popupView
				.findViewById(R.id.pop_listview_right);
		firstClassAdapter = new FirstClassAdapter(activity, firstClassList);
		leftListView.setAdapter(firstClassAdapter);
		secondClassList = new ArrayList<SecondClass>();
		secondClassList.addAll(firstClassList.get(0).getSecondList());
		secondClassAdapter = new SecondClassAdapter(activity, secondClassList);
		rightListView.setAdapter(secondClassAdapter);

		leftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				List<SecondClass> items = firstClassList.get(position)
						.getSecondList();
				// A first-class item with no second list is applied at once with id "-1" and row
				// -1, then the menu closes.
				if (null == items || items.size() == 0) {
					int firstClassId = firstClassList.get(position).getId();
					String name = firstClassList.get(position).getName();
					applyTabSelection(firstClassId, "-1", name, -1);
					return;
				}
				FirstClassAdapter mFirstClassAdapter = (FirstClassAdapter) adapterView
						.getAdapter();
				// Tapping the already highlighted item does nothing, which keeps the current
				// right-side selection.
				if (mFirstClassAdapter.getSelectedPosition() == position) {
					return;
				}
				// Going back to the applied item re-highlights its applied row. Any other item
				// starts highlighted at row 0, even though nothing has been applied yet.
				if (position == selectedFirstClassIndex - 1) { // 再次点开展示弹出布局的正确的首层选中情况
					secondClassAdapter
							.setSelectedPosition(selectedSecondClassIndex);
					secondClassAdapter.notifyDataSetChanged();
				} else {
					secondClassAdapter.setSelectedPosition(0);
					secondClassAdapter.notifyDataSetChanged();
				}
				mFirstClassAdapter.setSelectedPosition(position);
				mFirstClassAdapter.notifyDataSetChanged();
				replaceSecondClassList(items, secondClassAdapter);
			}
		});
		rightListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				SecondClassAdapter mSecondClassAdapter = (SecondClassAdapter) adapterView
						.getAdapter();
				mSecondClassAdapter.setSelectedPosition(position);
				mSecondClassAdapter.notifyDataSetChanged();
				// The id is taken from the left list's highlighted item, so the right list must
				// currently be showing that item's children.
				int firstPosition = firstClassAdapter.getSelectedPosition();
				int firstClassId = firstClassList.get(firstPosition).getId();
				String secondClassId = firstClassList.get(firstPosition).getSecondList()
						.get(position).getId();
				String name = firstClassList.get(firstPosition).getSecondList()
						.get(position).getName();
				applyTabSelection(firstClassId, secondClassId, name, position);
			}
		});
	}

	/**
	 * Sends the current filter state so the filter screen can pre-fill it. The result with request
	 * code 200 goes to the activity's own onActivityResult.
	 */
	private void openFilterActivity() {
		Intent intentFil = new Intent(activity, FilterActivity.class);
		intentFil.putExtra("operatorId_list", operatorIds);
		intentFil.putExtra("equipmentType_list", equipmentTypes);
		intentFil.putExtra("payChannels", payChannels);
		intentFil.putExtra("operatorId_all", operatorAll);
		intentFil.putExtra("isNewNationalStandard", newNationalStandard);
		intentFil.putExtra("isParkingFree", parkingFree);
		intentFil.putExtra("isOpenToPublic", openToPublic);
		intentFil.putExtra("hasAvaliable", hasAvailable);
		intentFil.putExtra("isOneKey", oneKey);

		intentFil.putExtra("fromTab", "SiteListUtil");
		activity.startActivityForResult(intentFil, 200);
	}

	/**
	 * Must be called before initView, since every lookup uses the activity stored here. Clearing
	 * initialized lets initData rebuild menus bound to the new activity.
	 */
	public void init(FragmentActivity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
		this.initialized = false;
		// Every attach forces oneKey to 1, overriding a value left by an earlier
		// applyFilter.
		this.oneKey = 1;
	}

	/**
	 * Replaces every filter value at once and starts a refresh, which requests page 1 through the
	 * pull-down listener.
	 */
	public void applyFilter(ArrayList<Integer> payChannels,
			ArrayList<String> operatorIds, ArrayList<Integer> equipmentTypes,
			int operatorAll, int newNationalStandard, int parkingFree,
			int openToPublic, int hasAvailable, int oneKey) {
		this.payChannels = payChannels;
		this.operatorIds = operatorIds;
		this.equipmentTypes = equipmentTypes;
		this.operatorAll = operatorAll;
		this.newNationalStandard = newNationalStandard;
		this.parkingFree = parkingFree;
		this.openToPublic = openToPublic;
		this.hasAvailable = hasAvailable;
		this.oneKey = oneKey;
		stationListView.startPullRefresh(true, 300);
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * The layout of the attached activity must contain all six ids, or the later init steps throw
	 * on null views.
	 */
	public void initView() {
		dropDownMenu = (DropDownMenu) activity.findViewById(R.id.dropDownMenu);
		stationListView = (PullToRefreshListView) activity
				.findViewById(R.id.site_list);
		searchEditText = (EditText) activity
				.findViewById(R.id.site_search_content);
		promptText = (TextView) activity.findViewById(R.id.prompt_text_id);
		searchIcon = (ImageView) activity.findViewById(R.id.iv_search);
		qrcodeButton = (ImageButton) activity.findViewById(R.id.qrcode_sitelist_btn);
	}

	public void initListener() {
		qrcodeButton.setOnClickListener(this);
		stationListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full refresh restarts from page 1 and replaces all rows.
				pageNum = 1;
				requestStationList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the page before requesting it. Failure and empty-page paths in
				// requestStationList roll it back.
				pageNum++;
				requestStationList(false);
			}
		});
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// Only the keyboard search action submits. Other editor actions return false so
				// default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = searchEditText.getText().toString().trim();
					((InputMethodManager) activity.getSystemService(
							Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									searchEditText.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					stationListView.startPullRefresh(true, 300);
					return true;
				}
				return false;
			}
		});
		searchIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the refresh first; hideKeyboard's result is ignored.
				stationListView.startPullRefresh(true, 300);
				hideKeyboard();
			}
		});
	}

	public void initData() {
		// Builds menus and the list only once per attach. Repeated calls reuse the existing views
		// and adapters.
		if (!initialized) {
			initialized = true;
			initFirstClassData();
			initStationList();
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public void refresh() {
		// Reloads only when nothing is listed, so returning to a populated list keeps its rows and
		// scroll position. Needs initData to have created stationAdapter.
		if (stationAdapter.getCount() == 0) {
			stationListView.startPullRefresh(true, 300);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.qrcode_sitelist_btn:
			// A blank session id counts as logged out. The dialog's button then opens the login
			// screen instead of starting a scan.
			if(StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)){
				DialogHelper.showMessageDialog(activity, "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new OnClickListener() {
					@Override
					public void onClick(View v) {
						openActivity(LoginNewActivity.class);
					}
				});
			} else {
				((MainActivity)activity).checkBeforeScan();
			}
			break;
		}
		
	}
}
