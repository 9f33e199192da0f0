/*
 * Hosts a four-tab screen whose first tab is an AMap map of charging stations; the other tabs are
 * driven by the NewsUtil, MyHelpUtil and SiteListUtil singletons, and switchTab shows one tab at a
 * time. Camera moves, location fixes, filter results and EventBus events write the query area into
 * the PileFilter singleton and call queryStationMap, whose response feeds refreshMarkers.
 * refreshMarkers keeps markerStationMap, which maps each marker on the map to its station, and
 * either redraws every marker or only a difference. Marker clicks use that map to open a station's
 * details or to zoom into an aggregate marker.
 */
package com.bravidor.app.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIStationMap;
import com.bravidor.app.bean.APIUnpaidCheck;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.bean.StationDetail;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.db.HistoryLocation;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.globe.Constant;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.requestbean.StationDetailBean;
import com.bravidor.app.requestbean.StationMapBean;
import com.bravidor.app.ui.activity.charge.ChargingActivity;
import com.bravidor.app.ui.activity.charge.OrderPayActivity;
import com.bravidor.app.ui.activity.myself.MyHelpUtil;
import com.bravidor.app.ui.activity.news.NewsHelpUtil;
import com.bravidor.app.ui.activity.news.NewsUtil;
import com.bravidor.app.ui.activity.sitelist.SiteListUtil;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.activity.stationList.StationListActivity;
import com.bravidor.app.ui.activity.zxing.activity.CaptureActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.ui.dialogFragments.Dialog_Site_Details;
import com.bravidor.app.utils.AppDeviceUtil;
import com.bravidor.app.utils.CompareUtil;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.DialogFactory;
import com.bravidor.app.utils.HashMapUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.RoundProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener, AMap.CancelableCallback, AMap.OnCameraChangeListener,
		AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		LocationSource {

	private AMap aMap;
	private MapView mapView;
	/**
	 * Set by activate and cleared by deactivate. onLocationChanged ignores fixes while it is null,
	 * and passes each good fix to it so the map draws its own-location marker.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Camera position of the last change that triggered a query. onCameraChangeFinish measures
	 * zoom change against it, and animateToLocated zooms half a level past it.
	 */
	private CameraPosition lastCameraPosition;
	private double locatedLongitude;
	private double locatedLatitude;

	/**
	 * Time in ms of the last back press that showed the exit toast. It starts at zero, so the
	 * first press always shows the toast.
	 */
	private long lastBackPressTime;
	/**
	 * Station received with an order event and pinned by addOrderMarker.
	 */
	private StationBase orderStation;
	/**
	 * Every marker this activity has put on the map, keyed by marker. Lookups by station go
	 * through containsValue or HashMapUtil.getKeyByValue. Every addMarker call is guarded by
	 * containsValue, so a station equal to one already held never gets a second marker.
	 */
	private HashMap<Marker, StationBase> markerStationMap = new HashMap<Marker, StationBase>();
	/**
	 * True until the first successful location fix, which centres the map; later fixes only
	 * animate the camera.
	 */
	private boolean firstLocation = true;
	/**
	 * Id of the station whose marker is drawn with the highlighted icon; empty means none.
	 * refreshMarkers clears it on each incremental refresh that was not caused by a click.
	 */
	private String selectedStationId = "";

	/**
	 * Last successful station-map response; refreshMarkers reads its stations list.
	 */
	private APIStationMap stationMap;
	/**
	 * Stations held by markerStationMap when a refreshMarkers call starts, used for diffing
	 * against the new response.
	 */
	private ArrayList<StationBase> mappedStations;

	/**
	 * Station behind the marker clicked most recently; null if that marker was not in
	 * markerStationMap.
	 */
	private StationBase clickedStation;
	/**
	 * Station currently drawn highlighted. refreshMarkers sets it after a click and drops it once
	 * its marker is no longer on the map.
	 */
	private StationBase selectedStation;

	/**
	 * Set by a filter result or the one-key button so that the next response redraws every marker.
	 * onCameraChangeFinish clears it, so it lasts until the next finished camera change.
	 */
	private boolean forceQuery;
	RelativeLayout bot1Layout;
	RelativeLayout mineLayout;
	RelativeLayout newsLayout;
	RelativeLayout siteListLayout;

	ImageView firstImage;
	ImageView secondImage;
	ImageView thirdImage;
	ImageView siteListImage;

	TextView firstTxt;
	TextView secondTxt;
	TextView thirdTxt;
	TextView siteListTxt;

	LinearLayout firstRoot;

	LinearLayout mLlTwoCode;

	TextView mAddressTv;
	ImageView jumpToList;

	ImageButton mLocationBtn;

	RelativeLayout mSearchContainer;

	RelativeLayout mSelectBtn;

	CheckBox mTrafficBtn;

	LinearLayout mLableRoot;

	CheckBox mOneKeyBtn;

	ImageButton mQrCodeBtn;

	LinearLayout newsRoot;
	LinearLayout mineRoot;
	FrameLayout siteListRoot;

	/**
	 * Set when a search or history pick moves the camera. While it is set, any camera change
	 * queries without the distance checks. Only a response with code 0 clears it, so a failed
	 * query is retried on the next camera change.
	 */
	private boolean refreshPending = false;
	/**
	 * Makes the first camera change after start always send a query.
	 */
	private boolean firstCameraChange = true;
	/**
	 * Lists chosen in FilterActivity and sent with every station-map query; onActivityResult
	 * replaces them with the lists from the result.
	 */
	private ArrayList<String> operatorIds = new ArrayList<>();
	private ArrayList<Integer> equipmentTypes = new ArrayList<>();
	private ArrayList<Integer> payChannels = new ArrayList<>();
	/**
	 * Single filter values sent with every query. -1 is the default when a filter result omits the
	 * extra, and oneKey is 1 while the one-key box is checked and -1 otherwise.
	 */
	private int newNationalStandard = -1;
	private int parkingFree = -1;
	private int openToPublic = -1;
	private int operatorIdAll = -1;
	private int hasAvailable = -1;
	private int paySupported = -1;
	private int oneKey = -1;

	/**
	 * Returns the map point that lies screenHeight / yOffset pixels below latLng on screen, using
	 * the current projection. With yOffset 6 on a 1920 px screen the point is 320 px lower, so
	 * centring the camera there leaves latLng 320 px above the screen centre. The division is
	 * integer, and a yOffset of 0 would throw ArithmeticException.
	 */
	private LatLng offsetLatLngByScreen(LatLng latLng, int yOffset) {
		Projection projection = aMap.getProjection();
		Point screenPosition = projection.toScreenLocation(latLng);
		Point point = new Point(
				screenPosition.x,
				screenPosition.y + AppDeviceUtil.getScreenHeight(getApplicationContext())
						/ yOffset);
		return projection.fromScreenLocation(point);
	}

	/**
	 * Brings the markers in line with stationMap, either after a query (reQuery false) or after a
	 * click on a single-station marker (reQuery true). A full redraw removes every marker first
	 * and then draws the whole response. The incremental paths remove only some markers and draw
	 * just the list built in stations.
	 */
	private void refreshMarkers(int zoomMode, boolean reQuery) {
		ArrayList<StationBase> stations = new ArrayList<StationBase>();
		mappedStations = new ArrayList<>();

		DLog.error(simpleName, "aggregated === " + aggregated);
		// aggregated reflects the last station drawn by the previous call. If that was an
		// aggregate marker, or a filter change forced the query, no existing marker is kept.
		if (aggregated || forceQuery) {

			Iterator<Marker> markers = markerStationMap.keySet().iterator();
			while (markers.hasNext()) {
				markers.next().remove();
			}
			markerStationMap.clear();
			stations = stationMap.stations;
		} else {
			Iterator<Marker> markers = markerStationMap.keySet().iterator();
			while (markers.hasNext()) {
				mappedStations.add(markerStationMap.get(markers.next()));
			}

			DLog.error(simpleName, "aggregated === " + aggregated);
			// On a marker click, the previously selected and the clicked stations are taken off
			// the map and drawn again, so their icons follow the new selectedStationId. The
			// previous selection goes first and the clicked station second, unless they are the
			// same station. A selection that a full redraw left off the map is dropped.
			if (reQuery) {
				if (null != selectedStation && markerStationMap.containsValue(selectedStation)) {
					removeMarker(selectedStation);
					stations.add(0, selectedStation);

					if (!selectedStation.equals(clickedStation)) {
						removeMarker(clickedStation);
						stations.add(1, clickedStation);
					}
				} else {
					removeMarker(clickedStation);
					stations.add(0, clickedStation);
				}

			} else {
				// With no markers on the map there is nothing to diff against, so the whole
				// response is drawn.
				if (mappedStations == null || mappedStations.size() == 0) {
					stations = stationMap.stations;
				} else {
					// diffStations compares what is on the map with the response. Entries under
					// key 0 lose their markers, and the list under key 2 becomes what is drawn. If
					// it returns null or an empty map, stations stays empty and only the previous
					// selection can be redrawn.
					Map<Integer, ArrayList<StationBase>> data = CompareUtil
							.diffStations(mappedStations,
									stationMap.stations);
					if (data != null && data.size() != 0) {
						for (int i = 0; i < data.get(0).size(); i++) {
							if (HashMapUtil.getKeyByValue(markerStationMap,
									data.get(0).get(i)) != null) {
								HashMapUtil.getKeyByValue(markerStationMap,
										data.get(0).get(i)).remove();
								markerStationMap
										.remove(HashMapUtil
												.getKeyByValue(markerStationMap,
														data.get(0).get(i)));
							}

						}
						stations = data.get(2);
					}

				}
				// A refresh from a query clears the highlight. If the selected station is still on
				// the map, it is removed and appended last so it is drawn again with the normal
				// icon; otherwise it is forgotten.
				selectedStationId = "";
				if (selectedStation != null) {
					if (markerStationMap.containsValue(selectedStation)) {
						removeMarker(selectedStation);
						stations.add(stations.size(), selectedStation);
					} else {
						selectedStation = null;
					}
				}

			}

		}

		// Nothing new to draw, so markers still on the map stay as they are.
		if (stations == null || stations.size() == 0) {
			return;
		}

		int size = stations.size();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < size; i++) {
			LatLng latLng = new LatLng(stations.get(i).stationLat,
					stations.get(i).stationLng);

			if (zoomMode == 1) {
				builder.include(latLng);
			}

			MarkerOptions markerOption = new MarkerOptions().position(latLng)
					.anchor(0.5f, 0.5f);
			// isAggregate 0 is a single station. Its icon is one of two, chosen by stationType 1
			// versus any other value, and uses the highlighted variant when its id matches
			// selectedStationId.
			if (stations.get(i).isAggregate == 0) {

				if (stations.get(i).stationType == 1) {
					if (!TextUtils.isEmpty(selectedStationId)
							&& stations.get(i).stationId
									.equals(selectedStationId)) {
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.map_icon_gong_on)));
					} else {
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.map_icon_gong)));
					}

				} else {
					if (!TextUtils.isEmpty(selectedStationId)
							&& stations.get(i).stationId
									.equals(selectedStationId)) {
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.map_icon_zhuan_on)));
					} else {
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.map_icon_zhuan)));
					}

				}
				// aggregated ends up holding the kind of the last station in the list, and that
				// decides how the next refresh starts.
				aggregated = false;
			} else {
				aggregated = true;
				// An aggregate marker is a view rendered to a bitmap. It shows a ring whose
				// maximum is the total station count, with the private and public counts as its
				// two progress values, plus the total as text.
				View markerLayout = LayoutInflater.from(this).inflate(
						R.layout.marker_layout, null);

				RoundProgressBar mPb = (RoundProgressBar) markerLayout
						.findViewById(R.id.round_progressBar_id);
				TextView mstationNum = (TextView) markerLayout
						.findViewById(R.id.station_num);
				int total = stations.get(i).totalStationQty;

				// Counts of 1000 or more are shown in whole thousands, truncated: 2500 becomes 2k,
				// while 999 stays 999.
				if (total >= 1000) {
					int num = total / 1000;
					mstationNum.setText(num + "k");
				} else {
					mstationNum.setText(total + "");
				}

				mPb.setCircleColor(getResources().getColor(
						R.color.gl_gray_circle));
				mPb.setMax(stations.get(i).totalStationQty);
				mPb.setProgress(stations.get(i).privateStationQty);
				mPb.setSecondProgress(stations.get(i).publicStationQty);
				mPb.refresh();

				markerOption.icon(BitmapDescriptorFactory
						.fromView(markerLayout));

			}

			// Skipped for stations equal to one already on the map. Re-adding the selected or
			// clicked station therefore only draws it when its old marker was removed above.
			if (!markerStationMap.containsValue(stations.get(i))) {

				Marker marker = aMap.addMarker(markerOption);
				markerStationMap.put(marker, stations.get(i));
			}

			// After a click, the clicked station always becomes selectedStation, whether two
			// stations or the whole response were redrawn.
			if (reQuery && stations.get(i).equals(clickedStation)) {
				selectedStation = stations.get(i);
			}

		}

	}

	/**
	 * Jumps without animation to latlng at zoom 14, with no tilt or bearing.
	 */
	private void moveToLocation(LatLng latlng) {
		CameraUpdate camera = CameraUpdateFactory
				.newCameraPosition(new CameraPosition(latlng, 14.0f, 0, 0));
		aMap.moveCamera(camera);
	}

	/**
	 * Jumps to target at the given zoom; used to step into aggregate markers.
	 */
	private void moveCameraToZoom(LatLng target, float zoom) {
		CameraUpdate camera = CameraUpdateFactory
				.newCameraPosition(new CameraPosition(target, zoom, 0, 0));
		aMap.moveCamera(camera);

	}

	/**
	 * Removes the station's marker from the map view and drops its entry from markerStationMap,
	 * looking the marker up by value for each step. Every caller here passes a station that
	 * markerStationMap currently holds.
	 */
	private void removeMarker(StationBase station) {
		HashMapUtil.getKeyByValue(markerStationMap, station).remove();
		markerStationMap
				.remove(HashMapUtil.getKeyByValue(markerStationMap, station));
	}

	/**
	 * Shows the details dialog for a loaded station unless the activity is finishing, because the
	 * response can arrive after the user has left.
	 */
	private void showStationDetail(StationDetail station, String stationId,
			String operatorId) {
		Bundle args = new Bundle();
		args.putSerializable("site_icon", station);
		args.putString("station_id", stationId);
		args.putString("operator_id", operatorId);

		Dialog_Site_Details siteInfoDialog = Dialog_Site_Details
				.newInstance(args);
		if (!isFinishing()) {
			DialogFactory.showDialog(getSupportFragmentManager(), siteInfoDialog,
					Dialog_Site_Details.TAG);
		}
	}

	private void startActivityByClass(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * Opens StationDetailActivity with the operator and station ids under its two key names.
	 */
	public void openStationDetail(String operatorId, String stationId) {
		Intent intent = new Intent(this, StationDetailActivity.class);
		intent.putExtra("site_id_key", stationId);
		intent.putExtra("operator_id_key", operatorId);
		startActivity(intent);
	}

	/**
	 * AMap calls this on its location source once my-location is enabled. It keeps the map's
	 * listener and creates the location client only once, in high-accuracy mode with a 2000 ms
	 * interval. onLocationChanged stops the client after each good fix.
	 */
	@Override
	public void activate(
			com.amap.api.maps.LocationSource.OnLocationChangedListener listener) {
		DLog.error(simpleName, "activate");
		locationChangedListener = listener;

		if (locationClient == null) {
			locationClient = new AMapLocationClient(getApplicationContext());
			locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationOption.setInterval(2000);
			locationClient.setLocationOption(locationOption);

			locationClient.startLocation();
		}
	}

	/**
	 * Drops the listener, then stops and destroys the client. Nulling the client lets the next
	 * activate build a new one, and until then the location button does nothing.
	 */
	@Override
	public void deactivate() {
		DLog.error(simpleName, "deactivate");
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;

	}

	/**
	 * Records where the last touch went down and came up before passing the event on.
	 * onCameraChangeFinish treats a move of more than 100 px on either axis as a pan worth a new
	 * query. A camera change not caused by a touch still sees the last gesture's values.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			touchDownY = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			touchUpY = event.getY();
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Every tab helper receives the activity through init before any of them builds its views.
	 */
	@Override
	public void initView() {
		MyHelpUtil.getInstance().init(this);
		NewsHelpUtil.getInstance().init(this);
		NewsUtil.getInstance().init(this);
		SiteListUtil.getInstance().init(this);
		MyHelpUtil.getInstance().initView();
		NewsHelpUtil.getInstance().initView();
		NewsUtil.getInstance().initView();
		SiteListUtil.getInstance().initView();
	}

	/**
	 * The traffic check box switches the map's traffic layer on and off, and every clickable view
	 * is routed to onClick.
	 */
	@Override
	public void initData() {
		MyHelpUtil.getInstance().initData();
		NewsHelpUtil.getInstance().initData();
		NewsUtil.getInstance().initData();
		SiteListUtil.getInstance().initData();
		mTrafficBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 开启交通图
					aMap.setTrafficEnabled(true);

				} else {
					// 关闭交通图
					aMap.setTrafficEnabled(false);

				}
			}
		});
		bot1Layout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		siteListLayout.setOnClickListener(this);
		jumpToList.setOnClickListener(this);
		mLocationBtn.setOnClickListener(this);
		mSearchContainer.setOnClickListener(this);
		mSelectBtn.setOnClickListener(this);
		mTrafficBtn.setOnClickListener(this);
		mLlTwoCode.setOnClickListener(this);
		mOneKeyBtn.setOnClickListener(this);
		mQrCodeBtn.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		MyHelpUtil.getInstance().initListener();
		NewsHelpUtil.getInstance().initListener();
		NewsUtil.getInstance().initListener();
		SiteListUtil.getInstance().initListener();
	}

	/**
	 * Asks the server about unpaid or running charges before opening the scanner. Code 0 opens
	 * CaptureActivity. For -1001 and -1002 a dialog appears whose confirm button reads chargeSeq
	 * from the response and opens payment or the charging screen. -1 only shows the message, and
	 * any other code just closes the loading dialog.
	 */
	public void checkBeforeScan() {
        showLoadingDialogTimed("");

        HashMap<String, String> requestMap = new HashMap<>();
        GLRequestApi.getInstance().checkUnpaidOrder(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(final ResponseData response) {
                dismissLoadingDialog();

                if (response.code == 0) {
                    // 跳转到扫码页面
                    startActivityByClass(CaptureActivity.class);
                } else if (response.code == -1001) {
                    // 跳转到支付界面
                    // 显示一个dialog
                    DialogHelper.showCustomDialog(MainActivity.this, "",
                            response.message, false, "确定", "取消",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    response.parseData(APIUnpaidCheck.class);
                                    String chargeSeq = ((APIUnpaidCheck) response.parsedData).chargeSeq;
                                    openOrderPay(chargeSeq);

                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                } else if (response.code == -1002) {
                    //跳到充电中界面 充电中
                    DialogHelper.showCustomDialog(MainActivity.this, "",
                            response.message, false, "确定", "取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    response.parseData(APIUnpaidCheck.class);
                                    String chargeSeq = ((APIUnpaidCheck) response.parsedData).chargeSeq;
                                    openCharging(chargeSeq);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });

                } else if (response.code == -1) {
                    DialogHelper.showConfirmDialog(MainActivity.this, response.message,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
            }
        }, requestMap);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the result of openFilter (request 200) returned with result code 201. A
		// result tagged as coming from SiteListUtil goes to that tab's filter. Any other result
		// replaces this screen's filter, syncs the one-key box with isOneKey, and forces a full
		// marker redraw.
		if (requestCode == 200 && resultCode == 201) {
			String fromTab = data.getStringExtra("fromTab");
			if (!StringUtil.isEmpty(fromTab) && "SiteListUtil".equals(fromTab)) {
				SiteListUtil.getInstance().applyFilter(
						data.getIntegerArrayListExtra("payChannels"),
						data.getStringArrayListExtra("operatorId_list"),
						data.getIntegerArrayListExtra("equipmentType_list"),
						data.getIntExtra("operatorId_all", -1),
						data.getIntExtra("isNewNationalStandard", -1),
						data.getIntExtra("isParkingFree", -1),
						data.getIntExtra("isOpenToPublic", -1),
						data.getIntExtra("hasAvaliable", -1),
						data.getIntExtra("isOneKey", -1));
			} else {

				operatorIds.clear();
				equipmentTypes.clear();

				operatorIds = data.getStringArrayListExtra("operatorId_list");
				equipmentTypes = data
						.getIntegerArrayListExtra("equipmentType_list");
				payChannels = data.getIntegerArrayListExtra("payChannels");
				operatorIdAll = data.getIntExtra("operatorId_all", -1);
				newNationalStandard = data.getIntExtra("isNewNationalStandard",
						-1);
				parkingFree = data.getIntExtra("isParkingFree", -1);
				openToPublic = data.getIntExtra("isOpenToPublic", -1);
				hasAvailable = data.getIntExtra("hasAvaliable", -1);
				paySupported = data.getIntExtra("isPaySupported", -1);
				oneKey = data.getIntExtra("isOneKey", -1);

				if (oneKey == 1) {
					mOneKeyBtn.setChecked(true);
				} else {
					mOneKeyBtn.setChecked(false);
				}

				forceQuery = true;
				queryStationMap();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A second press 1500 ms after the toast finishes the
		// activity; one 2500 ms after shows the toast again and restarts the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			showToast(getResources().getString(R.string.press_again_to_exit));

			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	/**
	 * Decides whether a finished camera move needs a new query. It queries on the first change,
	 * when zoom moved by at least 0.5 since the last query, or when the last touch moved more than
	 * 100 px. For example, a zoom from 14 to 14.4 with a short drag sends nothing, while 14 to
	 * 14.5 does. The query area in PileFilter is then taken from the new camera.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		DLog.error(simpleName, "onCameraChangeFinish");

		// On the first call the position is compared with itself, so the zoom difference is zero.
		if (lastCameraPosition == null) {
			lastCameraPosition = cameraPosition;
		}

		if (!refreshPending) {
			if (firstCameraChange
					|| Math.abs(lastCameraPosition.zoom - cameraPosition.zoom) >= .5
					|| Math.abs(touchUpX - touchDownX) > 100
					|| Math.abs(touchUpY - touchDownY) > 100) {

				firstCameraChange = false;
				// Updated only when a query is sent, so small changes add up: two zooms of 0.3
				// reach 0.6 and trigger a query the second time.
				lastCameraPosition = cameraPosition;

				PileFilter.getInstance().center = cameraPosition.target;
				PileFilter.getInstance().radius = calculateRadius();
				PileFilter.getInstance().zoom = cameraPosition.zoom;
				queryStationMap();
			}
		} else {
			// A pending search move has already set center, radius and zoom in PileFilter, so they
			// are not overwritten here.
			queryStationMap();
		}

		forceQuery = false;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.my_select_btn:
			openFilter();
			break;
		case R.id.my_location_btn:

			// Restarts the client and shows a loading dialog for up to 3000 ms. Once the first fix
			// has been handled, the next good fix animates the camera to the user.
			if (locationClient != null) {
				showLoadingDialog(3000, "");
				locationClient.startLocation();
			}

			break;

		case R.id.ll_two_code:
		case R.id.qrcode_btn:
			// Scanning needs a session; without one, the dialog's button opens the login screen.
			if (StringUtil
					.isEmpty(BuProcessor.getInstance().getLoginUser().sessionId)) {
				DialogHelper.showMessageDialog(this, "温馨提示",
						"该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivityByClass(LoginNewActivity.class);
							}
						});
			} else {
				checkBeforeScan();
			}

			break;

		case R.id.onekey_btn:
			queryOneKey();
			break;
		case R.id.site_list_layout:
			switchTab(3);
			break;

		case R.id.map_layout:// 首页
			switchTab(0);
			break;
		case R.id.news_layout:
			switchTab(1);
			break;
		case R.id.mine_layout:
			switchTab(2);
			break;
		case R.id.search_container:
			startActivityByClass(ChooseAddressActivity.class);
			break;

		case R.id.jump_to_list:
			startActivityByClass(StationListActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * The box's state after the click sets oneKey to 1 or -1. The query is forced so that every
	 * marker is redrawn under the new filter.
	 */
	private void queryOneKey() {

		DLog.error(simpleName, "onekey query...");
		if (mOneKeyBtn.isChecked()) {
			oneKey = 1;
		} else {
			oneKey = -1;
		}

		forceQuery = true;
		queryStationMap();

	}

	/**
	 * The layout is set and the fields bound before super.onCreate runs, so whatever
	 * super.onCreate does already sees the views. setOneKeyChecked turns the one-key filter on by
	 * default. PileFilter is initialised before initMap, and initMap follows mapView.onCreate and
	 * reads its map.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_main);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
		setOneKeyChecked();

		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);

		PileFilter.getInstance().init();

		initMap();
		refreshUtils();
		applyDefaultTint();

	}

	@Override
	protected void onDestroy() {
		// Ends the map view and the site-list helper together with the activity, and stops event
		// delivery to it.
		super.onDestroy();
		mapView.onDestroy();
		SiteListUtil.release();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles app events on the main thread by command number. A place picked from search (a
	 * PoiItem) or from history (a HistoryLocation) with a non-empty name is shown, sets PileFilter
	 * to that point at the default located zoom with showType 1, and moves the camera with
	 * refreshPending set. The next camera change then queries, and the response redraws as a first
	 * load. One command restores the search hint, two refresh the mine tab, and an order station
	 * switches to the map, pins it and loads its details.
	 */
	@Override
	public void onEventMainThread(GLEvent event) {
		DLog.error(simpleName, event.toString());
		switch (event.command) {

		case 19201:
			PoiItem poiItem = (PoiItem) event.data;
			if (TextUtils.isEmpty(poiItem.getTitle())) {
				return;
			}
			mAddressTv.setText(poiItem.getTitle());
			PileFilter.getInstance().center = new LatLng(poiItem
					.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint()
					.getLongitude());
			// The radius is measured on the camera as it stands, before moveToCenter changes its
			// zoom.
			PileFilter.getInstance().radius = calculateRadius();
			PileFilter.getInstance().showType = 1;
			PileFilter.getInstance().zoom =  PileFilter
					.getInstance().getZOOM_LOCATED_DEFAULT();
			refreshPending = true;
			moveToCenter();


			break;
		case 19202:
			mAddressTv.setText(getResources().getString(R.string.search));

			break;
		case 19203:
			HistoryLocation historyLocation = (HistoryLocation) event.data;
			if (TextUtils.isEmpty(historyLocation.getName())) {
				return;
			}
			mAddressTv.setText(historyLocation.getName());
			PileFilter.getInstance().center = new LatLng(
					historyLocation.getLat(), historyLocation.getLng());
			PileFilter.getInstance().radius = calculateRadius();
			PileFilter.getInstance().showType = 1;
			PileFilter.getInstance().zoom =  PileFilter
					.getInstance().getZOOM_LOCATED_DEFAULT();
			refreshPending = true;

			moveToCenter();

			break;
		case 19401:
			MyHelpUtil.getInstance().refresh();
			break;
		case 19301:
			MyHelpUtil.getInstance().refresh();
			break;

		case 19701:
			switchTab(0);
			orderStation = (StationBase) event.data;
			// The camera is placed with the station a sixth of the screen height above centre;
			// then the order marker is added and its details are requested.
			PileFilter.getInstance().center = new LatLng(orderStation.stationLat, orderStation.stationLng);
			moveToCenterOffset();

			addOrderMarker();
			queryStationDetail(orderStation.stationId, orderStation.operatorId);
			DLog.error(simpleName, "orderStation.stationLat == "
                    + orderStation.stationLat);
			break;

		}

	}

	@Override
	public void onFinish() {

	}

	/**
	 * Ignores fixes that arrive after deactivate or are null. A good fix (error code 0) stops the
	 * client, so each start yields a single fix; it stores the position in PileFilter and passes
	 * it to the map. The first fix centres on the user at zoom 15 with showType 1 and refreshes
	 * the site list; later fixes animate to the user. Failures are only logged.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (locationChangedListener == null || aLocation == null) {
			return;
		}
		if (aLocation != null && aLocation.getErrorCode() == 0) {
			locationClient.stopLocation();
			locatedLongitude = aLocation.getLongitude();
			locatedLatitude = aLocation.getLatitude();
			PileFilter.getInstance().setAddress(aLocation.getAddress());

			PileFilter.getInstance().setLocatedLatitude(locatedLatitude);
			PileFilter.getInstance().setLocatedLongitude(locatedLongitude);
			locationChangedListener.onLocationChanged(aLocation);
			BuProcessor.getInstance().setRegion(aLocation.getCity());
			if (firstLocation) {
				firstLocation = false;

				HashMap<String, String> requestMap = new HashMap<>();
				StringBuilder latLngBuilder = new StringBuilder();
				latLngBuilder.append(aLocation.getLongitude()).append(",")
						.append(aLocation.getLatitude());
				requestMap.put("latlng", latLngBuilder.toString());
				PileFilter.getInstance().center = new LatLng(
						aLocation.getLatitude(), aLocation.getLongitude());
				PileFilter.getInstance().radius = calculateRadius();
				PileFilter
						.getInstance().zoom = 15.0f;

				PileFilter.getInstance().showType = 1;

				moveToCenter();

				SiteListUtil.getInstance().refresh();



			} else {
				animateToLocated();
			}

		} else {
			String errText = "定位失败," + aLocation.getErrorCode() + ": "
					+ aLocation.getErrorInfo();
			DLog.error(simpleName, errText);
		}

	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Always returns true so the map skips its own click handling. A single station is centred
	 * with an offset, its details are requested, and refreshMarkers redraws it highlighted. An
	 * aggregate steps the zoom up by bands taken from PileFilter.zoom, the zoom of the last query
	 * area rather than the live camera: 2 moves to 4, 5 to 7 and 9 to 11. Values between bands,
	 * such as 3.5 or 6.5, and values above 10 zoom in one level instead.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		DLog.error(simpleName, "onMarkerClick");
		clickedStation = markerStationMap.get(marker);
		DLog.error(simpleName, "clickedStation === " + clickedStation);
		// 未记录站点的标记不处理
		if (clickedStation == null) {
			return true;
		}
		selectedStationId = clickedStation.stationId;
		if (clickedStation.isAggregate == 0) {
			if (!TextUtils.isEmpty(selectedStationId)) {
				PileFilter.getInstance().center = new LatLng(
						marker.getPosition().latitude, marker.getPosition().longitude);
				moveToCenterOffset();
				queryStationDetail(selectedStationId, clickedStation.operatorId);

				// Redraws the previous and clicked stations so the highlight follows the
				// selectedStationId set above.
				refreshMarkers(2, true);
			}

		} else {

			LatLng markerPosition = new LatLng(marker.getPosition().latitude,
					marker.getPosition().longitude);

			if (PileFilter.getInstance().zoom <= 3 ) {
				moveCameraToZoom(markerPosition, 4);
			} else if (PileFilter.getInstance().zoom >= 4 && PileFilter.getInstance().zoom <= 6) {
				moveCameraToZoom(markerPosition, 7);
			} else if (PileFilter.getInstance().zoom >= 7 && PileFilter.getInstance().zoom <= 10) {
				moveCameraToZoom(markerPosition, 11);
			} else {
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
			}

			DLog.error("change zoom ====", PileFilter.getInstance().zoom + "");
		}

		return true;
	}

	/**
	 * Forwarded to the MapView, as are the other lifecycle calls of this activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Runs only while aMap is null. It starts the camera at Constant.SHANGHAI at zoom 14 and
	 * registers this activity for camera, load, marker and map-click callbacks. It sets the
	 * location style and source before enabling my-location, and hides the map's own buttons and
	 * its tilt and rotate gestures, so camera positions keep zero tilt and bearing. The screen
	 * opens on the site-list tab.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			moveToLocation(Constant.SHANGHAI);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			setLocationStyle();
			aMap.setLocationSource(this);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.setMyLocationEnabled(true);

			switchTab(3);

		}

	}

	/**
	 * Marks three helpers for reload; NewsUtil is not among them.
	 */
	private void refreshUtils() {
		MyHelpUtil.getInstance().setNeedRefresh(true);
		NewsHelpUtil.getInstance().setNeedRefresh(true);
		SiteListUtil.getInstance().setNeedRefresh(true);
	}

	/**
	 * Sends the current filter to FilterActivity under the same keys that onActivityResult reads
	 * back; request code 200 ties the result to this call.
	 */
	private void openFilter() {

		Intent intent = new Intent(this, FilterActivity.class);
		intent.putExtra("operatorId_list", operatorIds);
		intent.putExtra("payChannels", payChannels);
		intent.putExtra("equipmentType_list", equipmentTypes);
		intent.putExtra("operatorId_all", operatorIdAll);

		intent.putExtra("isNewNationalStandard", newNationalStandard);
		intent.putExtra("isParkingFree", parkingFree);
		intent.putExtra("isOpenToPublic", openToPublic);

		intent.putExtra("hasAvaliable", hasAvailable);

		intent.putExtra("isPaySupported", paySupported);
		intent.putExtra("isOneKey", oneKey);

		startActivityForResult(intent, 200);
	}

	/**
	 * Animates over 1000 ms to the last fix, half a zoom level closer than the last queried
	 * camera, with this activity's empty onFinish and onCancel as callback. It reads
	 * lastCameraPosition, which the first camera change sets.
	 */
	private void animateToLocated() {
		CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
				locatedLatitude, locatedLongitude), lastCameraPosition.zoom + .5f,
				0, 0));
		aMap.animateCamera(camera, 1000, this);
	}

	/**
	 * Touch positions from dispatchTouchEvent; the gap between down and up measures a pan.
	 */
	private float touchDownX = 0;
	private float touchUpX = 0;
	private float touchDownY = 0;
	private float touchUpY = 0;
	/**
	 * True when the last station drawn by refreshMarkers was an aggregate, in which case the next
	 * refresh redraws everything.
	 */
	private boolean aggregated = false;

	/**
	 * Uses a custom icon, with the accuracy circle and its outline made transparent.
	 */
	private void setLocationStyle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.img_location_now));

		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.strokeWidth(1.f);
		aMap.setMyLocationStyle(myLocationStyle);

	}

	/**
	 * Jumps to PileFilter's center and zoom, which callers set first.
	 */
	private void moveToCenter() {
		CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(
				PileFilter.getInstance().center, PileFilter.getInstance().zoom, 0, 0));
		aMap.moveCamera(camera);
	}

	/**
	 * Centres the camera a sixth of the screen height below PileFilter.center, so that point sits
	 * above the middle of the screen.
	 */
	private void moveToCenterOffset() {
		CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(
				offsetLatLngByScreen(PileFilter.getInstance().center, 6),
				PileFilter.getInstance().zoom, 0, 0));
		aMap.moveCamera(camera);
	}

	/**
	 * Returns, in metres, the ground distance from the camera target to the point half a screen
	 * height below it, which is a radius covering the screen vertically at the current zoom. On a
	 * 1920 px screen the second point is 960 px down, and zooming in one level roughly halves the
	 * result.
	 */
	private float calculateRadius() {

		Projection projection = aMap.getProjection();
		Point screenPosition = projection.toScreenLocation(aMap
				.getCameraPosition().target);
		Point pointBelow = new Point(
				screenPosition.x,
				screenPosition.y + AppDeviceUtil.getScreenHeight(getApplicationContext()) / 2);

		LatLng latLngBelow = projection.fromScreenLocation(pointBelow);
		return AMapUtils.calculateLineDistance(aMap.getCameraPosition().target,
				latLngBelow);
	}

	/**
	 * Sends the filter fields and PileFilter's center, radius and zoom as JSON under the key data.
	 * On code 0 it clears refreshPending and redraws from the parsed stationMap. showType 1 marks
	 * a first load: it is drawn with zoomMode 1 and then switched to 2, so later responses use
	 * mode 2. Code -1 shows the message, a network failure shows the error, and other codes only
	 * close the loading dialog.
	 */
	private void queryStationMap() {
		showLoadingDialog(0, "");
		HashMap<String, String> requestMap = new HashMap<String, String>();

		StationMapBean bean = new StationMapBean();
		bean.operatorIds = operatorIds;
		bean.equipmentTypes = equipmentTypes;
		bean.payChannels = payChannels;
		bean.isNewNantionalStandard = newNationalStandard;
		bean.isOpenToPublic = openToPublic;
		bean.isParkingFree = parkingFree;
		bean.hasAvaliable = hasAvailable;
		bean.isPaySupported = paySupported;
		bean.isOneKey = oneKey;
		bean.longitude = PileFilter.getInstance().center.longitude;
		bean.latitude = PileFilter.getInstance().center.latitude;
		bean.radius = PileFilter.getInstance().radius;
		bean.aggregationLevel = PileFilter.getInstance().zoom;
		requestMap.put("data", JsonUtil.toJson(bean));
		DLog.error("bean", bean.aggregationLevel + "::::" + bean.radius);
		GLRequestApi.getInstance().getStationMap(
				new Response.Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						dismissLoadingDialog();
						if (response.code == 0) {
							refreshPending = false;
							response.parseData(APIStationMap.class);
							stationMap = (APIStationMap) response.parsedData;

							if (stationMap != null) {

								if (PileFilter
										.getInstance().showType ==
										1) {
									PileFilter.getInstance().showType = 2;
									refreshMarkers(1, false);
								} else if (PileFilter
										.getInstance().showType ==
										2) {
									refreshMarkers(2, false);
								}
							}

						} else if (response.code == -1) {
							showToast(response.message);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						showNetworkError(error);
					}

				}, requestMap);
	}

	/**
	 * Requests one station's details, adding the session id only when the user is logged in and
	 * sending the user's last fix rather than the station's position. On code 0 the result opens
	 * the details dialog with the requested ids.
	 */
	private void queryStationDetail(final String stationId,
			final String operatorId) {
		showLoadingDialog(0, "");
		HashMap<String, String> requestMap = new HashMap<String, String>();

		if (!StringUtil
				.isEmpty(BuProcessor.getInstance().getLoginUser().sessionId)) {
			requestMap.put("sessionId", BuProcessor.getInstance()
					.getLoginUser().sessionId);
		}

		final StationDetailBean bean = new StationDetailBean();
		bean.operatorId = operatorId;
		bean.stationId = stationId;
		bean.latitude = PileFilter
				.getInstance().getLocatedLatitude();
		bean.longitude = PileFilter
				.getInstance().getLocatedLongitude();

		requestMap.put("data", JsonUtil.toJson(bean));
		GLRequestApi.getInstance().getStationDetail(
				new Response.Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						dismissLoadingDialog();
						if (response.code == 0) {
							response.parseData(StationDetail.class);
							StationDetail newStation = (StationDetail) response.parsedData;
							showStationDetail(newStation, bean.stationId,
									bean.operatorId);

						} else if (response.code == -1) {
							showToast(response.message);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoadingDialog();
						showNetworkError(error);
					}

				}, requestMap);
	}

	/**
	 * Opens payment for the charge sequence taken from the unpaid-order check.
	 */
	private void openOrderPay(String chargeSeq) {

		Intent intent = new Intent(this, OrderPayActivity.class);
		intent.putExtra("chargeSeq", chargeSeq);

		startActivity(intent);

	}

	private void openCharging(String chargeSeq) {
		Intent intent = new Intent(this, ChargingActivity.class);
		intent.putExtra("chargeSeq", chargeSeq);
		startActivity(intent);
	}

	/**
	 * Pins orderStation with the plain icon for its type, never the highlighted one. Nothing is
	 * added when an equal station already has a marker.
	 */
	private void addOrderMarker() {

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		LatLng latLng = new LatLng(orderStation.stationLat, orderStation.stationLng);

		builder.include(latLng);

		MarkerOptions markerOption = new MarkerOptions().position(latLng)
				.anchor(0.5f, 0.5f);

		if (orderStation.stationType == 1) {
			markerOption.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.map_icon_gong)));

		} else {

			markerOption.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.map_icon_zhuan)));

		}

		if (!markerStationMap.containsValue(orderStation)) {
			Marker marker = aMap.addMarker(markerOption);
			markerStationMap.put(marker, orderStation);
		}
	}

	// 切换tab
	private void switchTab(int position) {
		hideAllTabs();
		switch (position) {
		case 0:
			firstRoot.setVisibility(View.VISIBLE);
			firstImage.setImageResource(R.drawable.chongdian_on);
			firstTxt.setTextColor(getResources().getColor(
					R.color.bottom_on_txt_color));

			NewsUtil.getInstance().setShowing(false);
			MyHelpUtil.getInstance().setShowing(false);
			SiteListUtil.getInstance().setShowing(false);

			break;
		case 1:

			if (!NewsUtil.getInstance().isShowing()) {
				NewsUtil.getInstance().setShowing(true);
				NewsUtil.getInstance().refresh();
			}
			newsRoot.setVisibility(View.VISIBLE);
			secondImage.setImageResource(R.drawable.zixun_on);
			secondTxt.setTextColor(getResources().getColor(
					R.color.bottom_on_txt_color));

			MyHelpUtil.getInstance().setShowing(false);
			SiteListUtil.getInstance().setShowing(false);
			break;

		case 2:

			if (!MyHelpUtil.getInstance().isShowing()) {
				MyHelpUtil.getInstance().setShowing(true);
				MyHelpUtil.getInstance().refresh();
			}

			mineRoot.setVisibility(View.VISIBLE);
			thirdImage.setImageResource(R.drawable.wode_on);
			thirdTxt.setTextColor(getResources().getColor(
					R.color.bottom_on_txt_color));
			NewsUtil.getInstance().setShowing(false);
			SiteListUtil.getInstance().setShowing(false);
			break;

		case 3:

			if (!SiteListUtil.getInstance().isShowing()) {
				SiteListUtil.getInstance().setShowing(true);
				SiteListUtil.getInstance().refresh();
			}

			siteListRoot.setVisibility(View.VISIBLE);
			siteListImage.setImageResource(R.drawable.site_on);
			siteListTxt.setTextColor(getResources().getColor(
					R.color.bottom_on_txt_color));
			NewsUtil.getInstance().setShowing(false);
			MyHelpUtil.getInstance().setShowing(false);
			break;

		}

	}

	// 关闭所有tab
	private void hideAllTabs() {
		firstRoot.setVisibility(View.GONE);

		newsRoot.setVisibility(View.GONE);
		mineRoot.setVisibility(View.GONE);
		siteListRoot.setVisibility(View.GONE);
		firstImage.setImageResource(R.drawable.chongdian);
		secondImage.setImageResource(R.drawable.zixun);
		thirdImage.setImageResource(R.drawable.wode);
		siteListImage.setImageResource(R.drawable.site);
		firstTxt.setTextColor(getResources().getColor(R.color.bottom_txt_color));
		secondTxt.setTextColor(getResources().getColor(
				R.color.bottom_txt_color));
		thirdTxt.setTextColor(getResources().getColor(R.color.bottom_txt_color));
		siteListTxt.setTextColor(getResources().getColor(
				R.color.bottom_txt_color));

	}

	/**
	 * Starts with the one-key filter on, with the box and the value agreeing, so the first query
	 * already filters by it.
	 */
	private void setOneKeyChecked() {

		mOneKeyBtn.setChecked(true);
		oneKey = 1;
	}

}
