/*
 * Shows the user's saved stations as a paged list with pull-to-refresh. loadFavorites sends the
 * page number, the page size and the located coordinates. applyFavorites then merges the returned
 * stations into the adapter and switches load-more, the end footer and the empty view on or off.
 * Adapter callbacks feed back into the activity: navigation stores selectedStation and opens a map
 * chooser, and delete calls updateFavorite, which reloads page 1. Swipe callbacks keep at most one
 * item layout open through lastLayout, and setItemClickBlocked suppresses the next item click.
 * pageNum is shared by all loads and is rolled back when a load-more gets nothing.
 */
package com.bravidor.app.ui.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIFavorite;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationDetail;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.helper.MapHelper.MapHelper;
import com.bravidor.app.requestbean.FavoriteBean;
import com.bravidor.app.requestbean.FavoriteListBean;
import com.bravidor.app.ui.activity.main.GPSNaviActivity;
import com.bravidor.app.ui.activity.main.StationDetailActivity;
import com.bravidor.app.ui.dialogFragments.MapDialog2;
import com.bravidor.app.ui.dialogFragments.MapDialog2.DialogMapListener;
import com.bravidor.app.utils.DialogFactory;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.KeepView.KeepListView;
import com.bravidor.app.views.KeepView.KeepListView.PullRefreshListener;
import com.bravidor.app.views.KeepView.KeepListViewAdapter;
import com.bravidor.app.views.KeepView.KeepListViewAdapter.OnDaohangClickListener;
import com.bravidor.app.views.KeepView.KeepListViewAdapter.OnDeleteButtonClickListener;
import com.bravidor.app.views.KeepView.KeepListViewAdapter.OnItemHeightChangeListener;
import com.bravidor.app.views.KeepView.ListViewLayout;
import com.bravidor.app.views.KeepView.ListViewLayout.OnScrollListener;

import java.util.Date;
import java.util.HashMap;

public class MyKeepActivity extends BaseActivity implements OnItemClickListener,
		DialogMapListener, PullRefreshListener, OnDaohangClickListener,
		OnDeleteButtonClickListener, OnItemHeightChangeListener, OnScrollListener {

	/**
	 * These fields are package-private so the generated injector can assign them.
	 */
	KeepListView keepListView;
	TextView noKeepView;

	private View footerView;
	private int pageNum;
	/**
	 * A page holding at least this many stations turns on load-more. For example, 10 stations
	 * enable it, while 4 turn it off and add the end footer.
	 */
	private final int pageSize = 10;
	private KeepListViewAdapter adapter;

	/**
	 * The swiped item layout that is currently open, if any. It is reset on resume and after a
	 * successful delete.
	 */
	private ListViewLayout lastLayout;
	/**
	 * 用于记录当前选中的的充电站数据,以便后续跳转 导航
	 */
	private StationDetail selectedStation;

	/**
	 * 条目处于展开状态时为 true，此时下一次点击不跳转到充电站详情页面
	 */
	private boolean skipNextClick = false;

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

		// All list setup happens here because initView and initData are empty. The footer is
		// inflated once and is then added and removed only by applyFavorites.
		footerView = View.inflate(this, R.layout.list_footer_view, null);
		// 设置适配器
		adapter = new KeepListViewAdapter(this, this, this, this);
		adapter.setOnScrollListener(this);
		keepListView.setAdapter(adapter);
		keepListView.setDividerHeight(0);
		// 设置条目点击事件
		keepListView.setOnItemClickListener(this);
		// 设置刷新接口监听
		keepListView.setPullRefreshListener(this);
		// 开启下拉刷新功能
		keepListView.setCanRefresh(true);
		// 默认不开启上拉加载功能
		keepListView.setCanLoadMore(false);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		loadFavorites(true);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request. loadFavorites steps it back if that page
		// comes back empty, with code -1 or not at all.
		pageNum++;
		loadFavorites(false);
	}

	@Override
	public void onLoadMoreEnd() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// keepListView is filled by inject, and initListener needs it to be non-null, so injection
		// has to come before anything that calls initListener.
		setContentView(R.layout.ac_my_keep);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		applyDefaultTint();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A click that arrives while an item is expanded is used up by clearing the flag, and no
		// page opens.
		if (skipNextClick) {
			skipNextClick = false;
		} else {
			Intent intent = new Intent(this, StationDetailActivity.class);
			// The adapter is indexed with position - 1. For example, tapping list position 3 opens
			// adapter.getStation(2).
			intent.putExtra("site_id_key",
					adapter.getStation(position - 1).stationId);
			intent.putExtra("operator_id_key",
					adapter.getStation(position - 1).operatorId);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any open swiped item is snapped shut without animation. The list then reloads from page
		// 1, so favourites changed elsewhere show up on return.
		if (lastLayout != null) {
			lastLayout.scrollTo(0, 0);
			lastLayout = null;
		}
		// 加载收藏列表数据
		pageNum = 1;
		loadFavorites(true);
	}

	private void applyFavorites(APIFavorite data, boolean isRefresh) {
		// The footer is removed first so it is never added twice. Refresh completion is signalled
		// even when the response carries no station list.
		keepListView.removeFooterView(footerView);
		keepListView.setRefreshTime(new Date());
		keepListView.onRefreshComplete();
		if (data == null || data.stations == null) {
			return;
		}
		if (data.stations.size() >= pageSize) {
			keepListView.setCanLoadMore(true);
		} else {
			keepListView.setCanLoadMore(false);
			keepListView.addFooterView(footerView, null, false);
		}
		if (isRefresh) {
			// The empty view is updated only on page-1 loads. An empty first page removes the
			// footer again so that only the empty view shows.
			if (data.stations.size() == 0) {
				keepListView.removeFooterView(footerView);
				noKeepView.setVisibility(View.VISIBLE);
			} else {
				noKeepView.setVisibility(View.GONE);
			}
		}
		// Page 1 replaces the adapter's data, and later pages are appended to it.
		if (pageNum == 1) {
			adapter.getData().clear();
		}
		adapter.getData().addAll(data.stations);
		adapter.notifyDataSetChanged();
	}

	private void previousPage() {
		// pageNum never drops below 1.
		if (pageNum > 1) {
			pageNum--;
		}
	}

	private void showMapChooser() {
		// Three map apps are checked by package name. If none is installed, only a toast is shown.
		// Otherwise the dialog gets the station address and reports the user's choice to
		// onMapSelected.
		boolean existBaiduApp = MapDialog2.isAppInstalled(this, "com.baidu.BaiduMap");
		boolean existTencentApp = MapDialog2.isAppInstalled(this, "com.tencent.map");
		boolean existAutonaviApp = MapDialog2.isAppInstalled(this, "com.autonavi.minimap");
		if (!(existBaiduApp || existTencentApp || existAutonaviApp)) {
			Toast.makeText(this, getResources().getString(R.string.no_map_app),
					Toast.LENGTH_SHORT).show();
		} else {
			Bundle args = new Bundle();
			args.putString("station_address", selectedStation.address);
			MapDialog2 dialog = MapDialog2.newInstance(args);
			dialog.setMapListener(this);
			DialogFactory.showDialog(getSupportFragmentManager(), dialog, MapDialog2.TAG);
		}
	}

	@Override
	public void onMapSelected(int mapId) {
		// 根据选择的地图导航
		switch (mapId) {
			case 1:
			{
				MapHelper.startNavigation(this, selectedStation.stationLatBD,
						selectedStation.stationLngBD, selectedStation.address, 1);
			}
			break;
			case 2:
			{
				MapHelper.startNavigation(this, selectedStation.stationLat,
						selectedStation.stationLng, selectedStation.address, 2);
			}
			break;
			case 3:
			{
				MapHelper.startNavigation(this, selectedStation.stationLat,
						selectedStation.stationLng, selectedStation.address, 3);
			}
			break;
			case 4: {
				Intent intent = new Intent(this, GPSNaviActivity.class);
				intent.putExtra("stationLat", selectedStation.stationLat);
				intent.putExtra("stationLng", selectedStation.stationLng);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onDaohang(StationDetail data) {
		this.selectedStation = data;
		showMapChooser();
	}

	@Override
	public void onDelete(StationDetail data) {
		// 取消收藏
		updateFavorite(data.stationId, data.operatorId, 0);

	}


	@Override
	public void onScrollStart(ListViewLayout layout) {
		// Closing the previously open layout with an animation keeps at most one item open at a
		// time.
		if (lastLayout != null)
			lastLayout.animateScrollTo(0, 0);
		lastLayout = layout;
	}

	@Override
	public void setItemClickBlocked(boolean isExpand) {
		skipNextClick = isExpand;
	}

	public void updateFavorite(String stationId, String operatorId,
			int operationType) {
		// On code 0, the open swiped item is closed and the list reloads from page 1. Code -1 only
		// shows the message. Any other code just closes the loading dialog.
		showLoadingDialog(0, "");
		HashMap<String, String> map = new HashMap<String, String>();
		FavoriteBean updateFavoriteBean = new FavoriteBean();
		updateFavoriteBean.operatorId = operatorId;
		updateFavoriteBean.stationId = stationId;
		updateFavoriteBean.operationType = operationType;
		map.put("data", JsonUtil.toJson(updateFavoriteBean));
		GLRequestApi.getInstance().updateFavorite(
				new Listener<ResponseData>() {
					@Override
					public void onResponse(ResponseData response) {
						dismissLoadingDialog();
						if (response.code == 0) {
							showToast(response.message);
							if (lastLayout != null) {
								lastLayout.scrollTo(0, 0);
								lastLayout = null;
							}
							pageNum = 1;
							loadFavorites(true);
						} else if (response.code == -1) {
							showToast(response.message);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						showNetworkError(error);
					}
				}, map);
	}

	/**
	 * isRefresh is true for page-1 loads and false for load-more. It decides whether the
	 * empty view is updated and whether pageNum is rolled back.
	 */
	public void loadFavorites(final boolean isRefresh) {
		// The coordinates sent come from PileFilter's located position, and the request JSON goes
		// under the "data" key.
		showLoadingDialogTimed("");
		HashMap<String, String> map = new HashMap<String, String>();
		FavoriteListBean bean = new FavoriteListBean();
		bean.pageNum = pageNum;
		bean.pageSize = pageSize;
		bean.latitude = PileFilter.getInstance().getLocatedLatitude();
		bean.longitude = PileFilter.getInstance().getLocatedLongitude();
		map.put("data", JsonUtil.toJson(bean));
		GLRequestApi.getInstance().getFavoriteList(
				new Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						dismissLoadingDialog();
						if (response.code == 0) {
							response.parseData(APIFavorite.class);
							APIFavorite data = (APIFavorite) response.parsedData;
							applyFavorites(data, isRefresh);
							// A load-more that returns an empty page steps pageNum back. For
							// example, pageNum 2 becomes 3 in onLoadMore, the empty result moves
							// it back to 2, and the next load-more asks for page 3 again.
							if (!isRefresh && data != null
									&& data.stations != null
									&& data.stations.size() == 0) {
								previousPage();
							}
						} else if (response.code == -1) {
							showToast(response.message);
							if (!isRefresh) {
								previousPage();
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						if (!isRefresh) {
							previousPage();
						}
						// applyFavorites is not reached on a network error, so the pull-to-refresh
						// state has to be ended here.
						keepListView.onRefreshComplete();
						showNetworkError(error);
					}
				}, map);
	}
}
