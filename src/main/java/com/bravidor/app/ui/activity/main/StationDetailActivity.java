/*
 * Shows one charging station's details. initListener reads the station and operator ids from the
 * launching intent and calls loadDetail; a successful response stores a StationDetail and runs
 * updateViews, which fills the text fields, the type sign, a fixed map with one marker and the
 * favourite icon. Taps on the favourite, navigate and address views are ignored until that detail
 * exists, and each one needs a login session. Favourite taps send a toggle request and redraw the
 * icon from the result, while the other two open a map-app chooser whose choice arrives in
 * onMapSelected. The MapView receives the activity's lifecycle calls so the map can create, pause,
 * resume, save and release itself.
 */
package com.bravidor.app.ui.activity.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationDetail;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.helper.MapHelper.MapHelper;
import com.bravidor.app.requestbean.FavoriteBean;
import com.bravidor.app.requestbean.StationDetailBean;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.ui.dialogFragments.MapDialog2;
import com.bravidor.app.utils.DialogFactory;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.TitleBarView;

import java.util.HashMap;

/**
 * 充电站详情
 */
public class StationDetailActivity extends BaseActivity implements View.OnClickListener, MapDialog2.DialogMapListener {
    @InjectView(R.id.site_title)
    TitleBarView titleBar;
    @InjectView(R.id.fc_fy)
    FrameLayout loadingFrame;//加载中

    @InjectView(R.id.site_keep_iv)
    ImageView keepButton;//收藏

    @InjectView(R.id.site_daohang_iv)
    ImageView navigateButton;//导航

    @InjectView(R.id.site_opertor_iv)
    CircleImageView operatorLogoView;//运营方图标
    @InjectView(R.id.site_operator_name_tv)
    TextView operatorNameView;//运营方名称
    @InjectView(R.id.site_detail_sign_iv)
    ImageView signView;//充电站标志：公用或专用
    @InjectView(R.id.site_distance_tv)
    TextView distanceView;//距离
    @InjectView(R.id.site_address_tv)
    TextView addressView;//充电站位置
    @InjectView(R.id.site_zhiliu_tv)
    TextView directCurrentView;//直流空闲数和直流总桩数
    @InjectView(R.id.site_jiaoliu_tv)
    TextView alternatingCurrentView;//交流空闲数和交流总桩数
    @InjectView(R.id.site_price_tv)
    TextView priceView;//电费
    @InjectView(R.id.site_service_tv)
    TextView serviceFeeView;//服务费
    @InjectView(R.id.site_park_tv)
    TextView parkFeeView;//停车费
    @InjectView(R.id.site_paytype_tv)
    TextView payTypeView;//电子支付方式
    @InjectView(R.id.site_opertime_tv)
    TextView openTimeView;//充电站营业时间
    @InjectView(R.id.site_wuye_tv)
    TextView propertyView;//物业公司 现在是施工信息字段
    @InjectView(R.id.site_sum_park_tv)
    TextView parkSumView;//服务指引

    /**
     * Not bound by injection; onCreate looks it up by id and every lifecycle override forwards its
     * event to it.
     */
    MapView mapView;//充电点位置

    /**
     * Created lazily by initMap during the first updateViews, so it stays null until some detail
     * has loaded.
     */
    private AMap aMap;
    private CameraUpdate cameraUpdate;
    /**
     * Null until a response with code 0 is parsed; onClick, openNavigation and onMapSelected read
     * it, and toggleFavorite's success path writes isFavorite back into it.
     */
    private StationDetail stationDetail;
    /**
     * Both ids come from the intent in initListener and are sent again with every favourite
     * toggle.
     */
    private String siteId;
    private String operatorId;

    /**
     * 请求充电桩详情
     *
     * @param stationId 站点编号
     * @param operatorId   运营方编号
     */
    private void loadDetail(String stationId, String operatorId) {

        // Every outcome below dismisses this dialog: success, code -1, other codes and network
        // errors.
        showLoadingDialog(0, "");

        HashMap<String, String> params = new HashMap<>();

        // The session id is sent only when the user is logged in; with a blank id the request goes
        // without it.
        if (!StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
            params.put("sessionId", BuProcessor.getInstance().getLoginUser().sessionId);
        }

        StationDetailBean stationDetailBean = new StationDetailBean();
        stationDetailBean.operatorId = operatorId;
        stationDetailBean.stationId = stationId;
        stationDetailBean.latitude = PileFilter.getInstance().getLocatedLatitude();
        stationDetailBean.longitude = PileFilter.getInstance().getLocatedLongitude();
        // The ids and the located coordinates travel together, serialised as JSON in the single
        // data parameter.
        params.put("data", JsonUtil.toJson(stationDetailBean));

        GLRequestApi.getInstance().getStationDetail(new Response.Listener<ResponseData>() {
                                                        @Override
                                                        public void onResponse(ResponseData responseData) {
                                                            dismissLoadingDialog();
                                                            // Only code 0 loads the detail and code -1 shows the
                                                            // server message. Any other code just closes the
                                                            // dialog, so the loading frame stays visible and
                                                            // nothing else appears.
                                                            if (responseData.code == 0) {//成功
                                                                responseData.parseData(StationDetail.class);
                                                                stationDetail = (StationDetail) responseData.parsedData;
                                                                updateViews();//更新界面
                                                            } else if (responseData.code == -1) {
                                                                showToast(responseData.message);
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {
                                                            dismissLoadingDialog();
                                                            // After a network failure stationDetail stays null,
                                                            // so later taps return early in onClick.
                                                            showNetworkError(volleyError);
                                                        }
                                                    }
                , params);

    }

    /**
     * 充电口详情请求成功后更新界面
     */
    private void updateViews() {

        // Hiding the loading frame reveals the filled fields; if no detail ever arrives, the frame
        // stays in place.
        loadingFrame.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(stationDetail.operatorLogo, operatorLogoView, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        titleBar.setText(stationDetail.stationName);
        operatorNameView.setText(stationDetail.operatorName);
        distanceView.setText(stationDetail.distance);

        // A blank address, payment, hours or construction value leaves whatever text the layout
        // already holds.
        if (!StringUtil.isBlank(stationDetail.address)) {
            addressView.setText(stationDetail.address);
        }

        // Example: directAvaliable 3 and directTotal 8 give "直流：空闲3/总数8".
        directCurrentView.setText("直流：空闲" + stationDetail.directAvaliable + "/总数" + stationDetail.directTotal);
        alternatingCurrentView.setText("交流：空闲" + stationDetail.alternatingAvaliable + "/总数" + stationDetail.alternatingTotal);

        // Each fee line keeps its label even when the value is blank, so a missing fee shows "电费："
        // with nothing after it.
        if (!StringUtil.isBlank(stationDetail.electricityFee)) {
            priceView.setText("电费：" + stationDetail.electricityFee);
        } else {
            priceView.setText("电费：");
        }

        if (!StringUtil.isBlank(stationDetail.serviceFee)) {
            serviceFeeView.setText("服务费：" + stationDetail.serviceFee);
        } else {
            serviceFeeView.setText("服务费：");
        }

        if (!StringUtil.isBlank(stationDetail.parkFee)) {
            parkFeeView.setText("停车费：" + stationDetail.parkFee);
        } else {
            parkFeeView.setText("停车费：");
        }

        if (!StringUtil.isBlank(stationDetail.payment)) {
            payTypeView.setText(stationDetail.payment);
        }

        if (!StringUtil.isBlank(stationDetail.busineHour)) {
            openTimeView.setText(stationDetail.busineHour);
        }

        if (!StringUtil.isBlank(stationDetail.constructionDesc)) {
            propertyView.setText(stationDetail.constructionDesc);
        }

        // An empty guide shows "无"; otherwise the guide text itself is shown.
        parkSumView.setText(TextUtils.isEmpty(stationDetail.siteGuide) ? "无" : "" + stationDetail.siteGuide);

        // Type 1 selects one sign and every other value selects the other, the same split
        // addStationMarker uses for the map icon.
        if (stationDetail.stationType == 1) {
            signView.setImageResource(R.drawable.gongy_sign);
        } else {
            signView.setImageResource(R.drawable.zhuanyong_sign);
        }

        // The map needs the station coordinates, so it is set up only here, after the detail has
        // been parsed.
        initMap();

        updateFavoriteIcon();
    }

    /**
     * 显示地图界面
     */
    private void initMap() {
        // The null check makes setup run once; a later call keeps the existing camera and marker
        // and adds no second marker.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(false);//禁止拖动地图
            aMap.getUiSettings().setZoomGesturesEnabled(false);//禁止双击放大缩小

            // The camera centres on stationLat/stationLng at zoom 15; the last two arguments, 0
            // and 30, are the camera's tilt and bearing in CameraPosition's argument order.
            cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(stationDetail.stationLat, stationDetail.stationLng), 15, 0, 30));
            aMap.moveCamera(cameraUpdate);

            addStationMarker();
        }
    }

    /**
     * 进站点位置添加标记
     */
    private void addStationMarker() {
        LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();

        LatLng latlng = new LatLng(stationDetail.stationLat, stationDetail.stationLng);
        boundBuilder.include(latlng);

        // Anchoring at 0.5, 0.5 puts the icon's centre, rather than its bottom edge, on the
        // station point.
        MarkerOptions options = new MarkerOptions().position(latlng).anchor(0.5f, 0.5f);

        if (stationDetail.stationType == 1) {
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_icon_gong)));
        } else {
            options.icon(BitmapDescriptorFactory.fromBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.map_icon_zhuan))));
        }
        aMap.addMarker(options);
    }

    /**
     * 更新收藏标志
     */
    private void updateFavoriteIcon() {
        // Only 0 counts as not favourited; any other value shows the filled icon.
        if (stationDetail.isFavorite == 0) {
            keepButton.setImageResource(R.drawable.top_shoucang);
        } else {
            keepButton.setImageResource(R.drawable.top_shoucang_on);
        }
    }

    /**
     * 启动导航
     */
    private void openNavigation() {
        // The chooser opens only if at least one of these three map apps is installed. The picked
        // entry comes back through onMapSelected, because this activity is set as the dialog's
        // listener.
        if (MapDialog2.isAppInstalled(this, "com.baidu.BaiduMap") ||
                MapDialog2.isAppInstalled(this, "com.tencent.map") ||
                MapDialog2.isAppInstalled(this, "com.autonavi.minimap")) {
            Bundle data = new Bundle();
            data.putString("station_address", stationDetail.address);
            MapDialog2 dialog = MapDialog2.newInstance(data);
            dialog.setMapListener(this);
            DialogFactory.showDialog(getSupportFragmentManager(), dialog, MapDialog2.TAG);
        } else {
            Toast.makeText(StationDetailActivity.this, getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置和取消收藏
     *
     * @param operatorId    运营方编号
     * @param stationId  充电站编号
     * @param operationType 操作类型 1收藏，0取消收藏
     */
    public void toggleFavorite(String stationId, String operatorId, final int operationType) {

        // Disabling the button stops a second toggle while this request is in flight; both
        // response paths enable it again.
        keepButton.setClickable(false);
        showLoadingDialog(0, "");

        HashMap<String, String> params = new HashMap<>();

        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.operatorId = operatorId;
        favoriteBean.stationId = stationId;
        // operationType 1 adds and 0 removes; onClick picks the value from the current isFavorite.
        favoriteBean.operationType = operationType;

        params.put("data", JsonUtil.toJson(favoriteBean));

        GLRequestApi.getInstance().addFavoriteStation(new Response.Listener<ResponseData>() {
                                                          @Override
                                                          public void onResponse(ResponseData responseData) {
                                                              dismissLoadingDialog();
                                                              keepButton.setClickable(true);

                                                              if (responseData.code == 0) {
                                                                  showToast(responseData.message);
                                                                  // The local flag is set from the requested
                                                                  // operation, not from a value read out of the
                                                                  // response, and then the icon is redrawn.
                                                                  if (operationType == 1) {
                                                                      stationDetail.isFavorite = 1;
                                                                  } else {
                                                                      stationDetail.isFavorite = 0;
                                                                  }

                                                                  updateFavoriteIcon();

                                                              } else if (responseData.code == -1) {
                                                                  showToast(responseData.message);
                                                              }
                                                          }
                                                      }, new Response.ErrorListener() {
                                                          @Override
                                                          public void onErrorResponse(VolleyError volleyError) {
                                                              dismissLoadingDialog();
                                                              keepButton.setClickable(true);
                                                              showNetworkError(volleyError);
                                                          }
                                                      }
                , params);
    }

    @Override
    public void onMapSelected(int type) {
        // Types 1 to 3 hand the coordinates and address to MapHelper along with the same type
        // number; any other value does nothing.
        switch (type) {
            case 1://百度地图
                //百度地图是bd-09，传入bd-09的经纬度
                MapHelper.startNavigation(StationDetailActivity.this, stationDetail.stationLatBD, stationDetail.stationLngBD, stationDetail.address, 1);
                break;
            case 2://高德地图
                //高德地图是gcj-02，传入gcj-02的经纬度
                MapHelper.startNavigation(StationDetailActivity.this, stationDetail.stationLat, stationDetail.stationLng, stationDetail.address, 2);
                break;
            case 3://系统地图
                //系统地图是gcj-02，传入gcj-02的经纬度
                MapHelper.startNavigation(StationDetailActivity.this, stationDetail.stationLat, stationDetail.stationLng, stationDetail.address, 3);
                break;
            case 4://应用内导航
                // In-app navigation passes only the coordinates, as extras named stationLat and
                // stationLng, with no address.
                Intent intent = new Intent(StationDetailActivity.this,GPSNaviActivity.class);
                intent.putExtra("stationLat",stationDetail.stationLat);
                intent.putExtra("stationLng",stationDetail.stationLng);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The address text behaves like the navigate button, since onClick routes both to
        // openNavigation.
        keepButton.setOnClickListener(this);
        navigateButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Alpha 200 out of 255 leaves the navigate button slightly translucent.
        navigateButton.setImageAlpha(200);

        siteId = getIntent().getStringExtra("site_id_key");
        operatorId = getIntent().getStringExtra("operator_id_key");

        // Without both ids no request is made and the activity closes.
        if (StringUtil.isBlank(siteId) || StringUtil.isBlank(operatorId)) {
            showToast("id 不能为空");
            finish();
            return;
        }

        loadDetail(siteId, operatorId);
    }

    @Override
    public void onClick(View v) {
        // Each of these taps needs the detail, which a failed or pending request has not set.
        if (stationDetail == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.site_keep_iv://收藏
                // All three taps repeat the same login gate. With a blank session id, it shows a
                // prompt whose button opens the login screen, then returns without acting.
                if (StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
                    DialogHelper.showMessageDialog(this, "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StationDetailActivity.this.startActivity(new Intent(StationDetailActivity.this, LoginNewActivity.class));
                        }
                    });
                    return;
                }

                // isFavorite 0 sends an add (1); any other value sends a remove (0).
                if (stationDetail.isFavorite == 0) {
                    toggleFavorite(siteId, operatorId, 1);
                } else {
                    toggleFavorite(siteId, operatorId, 0);
                }

                break;
            case R.id.site_daohang_iv://导航
                if (StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
                    DialogHelper.showMessageDialog(this, "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StationDetailActivity.this.startActivity(new Intent(StationDetailActivity.this, LoginNewActivity.class));
                        }
                    });
                    return;
                }
                openNavigation();
                break;
            case R.id.site_address_tv://位置
                if (StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
                    DialogHelper.showMessageDialog(this, "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StationDetailActivity.this.startActivity(new Intent(StationDetailActivity.this, LoginNewActivity.class));
                        }
                    });
                    return;
                }
                // The address tap takes the same path as the navigate button, including the login
                // gate above.
                openNavigation();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set and the annotated fields bound before super.onCreate, so these fields
        // are already filled when the base class's onCreate runs.
        setContentView(R.layout.ac_site_detail);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);

        // mapView must receive onCreate with the saved state before initMap later calls getMap on
        // it.
        mapView = (MapView) findViewById(R.id.site_map_view);
        mapView.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle override forwards the same event to mapView after the base class has
        // handled it.
        super.onDestroy();
        mapView.onDestroy();
    }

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
        // The map writes its own state into the same bundle that a later onCreate hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);

    }
}
