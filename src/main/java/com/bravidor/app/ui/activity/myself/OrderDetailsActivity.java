/*
 * Shows one charging order fetched from the server, with operator, fees, times and a small map of
 * the station. initListener reads the chargeSeq extra and requests the order. The success callback
 * stores it in apiChargingOrder, and showOrder fills the views, copies the phone numbers and IDs
 * that the click handlers need, then calls initMap to set up the map and its marker. Tapping the
 * map posts event 19701 with the station and closes the screen. onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy are all forwarded to orderMapView.
 */
package com.bravidor.app.ui.activity.myself;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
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
import com.bravidor.app.bean.APIChargingOrder;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.requestbean.ChargeBean;
import com.bravidor.app.ui.activity.main.StationDetailActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.ItemView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 功能：订单详情界面 <br/>
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener,AMap.OnMapClickListener {
    // ------------------------------ Private fields ------------------------------
    CircleImageView operatorNameIv;
    TextView operatorNameTv;
    TextView siteNameTv;
    TextView chargeSumTv;
    TextView chargeFeeTv;
    TextView deviceTypeTv;

    ItemView orderNumberNiv;
    ItemView deviceNumberNiv;
    ItemView payStateNiv;
    ItemView chargeFeeNiv;
    ItemView serviceFeeNiv;
    ItemView parkFeeNiv;
    ItemView sumFeeNiv;
    ItemView paidFeeNiv;
    TextView chargeTimeTv;
    TextView chargeStartTv;
    TextView chargeEndTv;
    TextView stationAddressTv;
    LinearLayout siteDetailsLL;
    LinearLayout orderMapFL;
    LinearLayout operatorPhoneLl;
    TextView reimbursementTelTv;
    RelativeLayout reimbursementTelRl;
    /**
     * 对应 地图 View
     */
    TextureMapView orderMapView;
    /**
     * 返回的订单 对象
     */
    private APIChargingOrder apiChargingOrder;
    /**
     * Built once in initMap from the station coordinates and used for that single camera move.
     */
    private CameraUpdate cameraUpdate;
    /**
     * 订单号
     */
    private String chargeSeq;

    /**
     * These four fields are copied from the order in showOrder and stay null until a successful
     * response arrives. onClick and openStationDetail read them, so clicks made before loading
     * finishes see null values.
     */
    private String station_phone;
    private String reimbursement_phone;
    private String operatorId;
    private String siteId;
    /**
     * Null until the first initMap call, which uses it as a run-once guard. The map is configured
     * and the marker added at most once per activity.
     */
    private AMap aMap;

    // ------------------------------ Public methods ------------------------------

    @Override
    public void initView() {

    }

    /**
     * Registers this activity as the click listener of four containers. onClick dispatches on the
     * view ID, and an ID without a case does nothing.
     */
    @Override
    public void initData() {
        siteDetailsLL.setOnClickListener(this);
        operatorPhoneLl.setOnClickListener(this);
        reimbursementTelRl.setOnClickListener(this);
        orderMapFL.setOnClickListener(this);
    }


    /**
     * Checks the chargeSeq extra that OrderListActivity puts in the intent. If it is null or
     * empty, a toast is shown and the activity finishes before any request is sent.
     */
    @Override
    public void initListener() {
        chargeSeq = getIntent().getStringExtra("chargeSeq");
        if (TextUtils.isEmpty(chargeSeq)) {
            showToast("订单 id 不能为空");
            finish();
        } else {
            requestOrderDetail(chargeSeq);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before injection, because inject looks widgets up in that
        // layout. orderMapView.onCreate needs the injected field, and it receives the saved state
        // that onSaveInstanceState stored.
        setContentView(R.layout.ac_order_detail);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        orderMapView.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    protected void onDestroy() {
        // This override and the three that follow pass the same callback on to orderMapView, so
        // the map pauses, resumes, saves and is released together with the activity.
        super.onDestroy();
        orderMapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行orderMapView.onResume ()，实现地图生命周期管理
        orderMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        orderMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        StationBase stationBase = new StationBase();
        stationBase.stationId = apiChargingOrder.stationId;
        stationBase.operatorId = apiChargingOrder.operatorId;
        stationBase.stationLat = apiChargingOrder.stationLat;
        stationBase.stationLng = apiChargingOrder.stationLng;
        stationBase.stationType = apiChargingOrder.stationType;
        EventBus.getDefault().post(GLEventFactory.create(19701, stationBase));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_site_details_ll:
                openStationDetail();
                break;
            case R.id.order_operator_phone_ll:
                // Both phone branches show the same toast when their number is blank. A non-blank
                // number is still confirmed in callPhone before dialing.
                if (!StringUtil.isBlank(station_phone)) {
                    callPhone(station_phone);
                } else {
                    showToast("该站点暂无客服电话!");
                }
                break;
            case R.id.reimbursement_tel_rl:
                if (!StringUtil.isBlank(reimbursement_phone)) {
                    callPhone(reimbursement_phone);
                } else {
                    showToast("该站点暂无客服电话!");
                }
                break;
            default:
                break;
        }
    }

    // ---------------------------- Private methods -------------------------------
    /**
     * 显示充电详情
     *
     * @param apiChargingOrder
     */
    private void showOrder(APIChargingOrder apiChargingOrder) {
        // Only these four values outlive this method. The rest of the order is written straight
        // into views.
        station_phone = apiChargingOrder.operatorTel;
        reimbursement_phone = apiChargingOrder.receiptTel;
        siteId = apiChargingOrder.stationId;
        operatorId = apiChargingOrder.operatorId;
        //加载运营商图标
        String operatorLogoUrl = apiChargingOrder.operatorLogo;
        ImageLoader.getInstance().displayImage(operatorLogoUrl, operatorNameIv, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        operatorNameTv.setText(apiChargingOrder.operatorName);//运营商名称
        siteNameTv.setText("站点名称：" + apiChargingOrder.stationName);//充电站名称
        chargeSumTv.setText("充电电量：" + apiChargingOrder.elect);//充电电量
        // Blank fields fall back to fixed text: electricity fee and device type become 未知, the
        // paid amount 0 元, the duration 未知 and the end time dashes. Other values are concatenated
        // as received, so a null shows as null. Only the total goes through
        // StringUtil.formatDecimal with 2.
        if (!StringUtil.isBlank(apiChargingOrder.electricityFee)) {
            chargeFeeTv.setText("电费：" + apiChargingOrder.electricityFee);//电费
        } else {
            chargeFeeTv.setText("电费：未知");//电费
        }
        //设备类型
        if (!StringUtil.isBlank(apiChargingOrder.equipmentType)) {
            deviceTypeTv.setText("设备类型：" + apiChargingOrder.equipmentType);//设备类型
        } else {
            deviceTypeTv.setText("设备类型：未知");//设备类型
        }
        //订单号
        orderNumberNiv.setRightText(apiChargingOrder.chargeSeq);
        //设备编号
        deviceNumberNiv.setRightText(apiChargingOrder.equipmentId);
        //支付状态
        payStateNiv.setRightText(apiChargingOrder.orderStateStr);
        //充电费用
        chargeFeeNiv.setRightText(apiChargingOrder.chargingFee + " 元");
        //服务费
        serviceFeeNiv.setRightText(apiChargingOrder.serviceMoney + " 元");
        //总费用
        sumFeeNiv.setRightText(StringUtil.formatDecimal(2, apiChargingOrder.money) + " 元");
        //合计支付
        if (!StringUtil.isBlank(apiChargingOrder.paidMoney)) {
            paidFeeNiv.setRightText(apiChargingOrder.paidMoney + " 元");
        } else {
            paidFeeNiv.setRightText("0 元");
        }
        // Html.fromHtml wraps the duration in a font tag, so it appears in color #419ff3 while the
        // label stays plain.
        if (!StringUtil.isBlank(apiChargingOrder.chargingTimeStr)) {
            //充电时长
            chargeTimeTv.setText(Html.fromHtml("充电时长：" + "<font color='#419ff3'> " + apiChargingOrder.chargingTimeStr + "</font>"));
        } else {
            //充电时长
            chargeTimeTv.setText(Html.fromHtml("充电时长：" + "<font color='#419ff3'> " + "未知" + " </font>"));
        }
        //充电开始时间
        chargeStartTv.setText("充电：" + apiChargingOrder.startTime);
        if (!StringUtil.isBlank(apiChargingOrder.endTime)) {
            //充电结束时间
            chargeEndTv.setText("结束：" + apiChargingOrder.endTime);
        } else {
            //充电结束时间
            chargeEndTv.setText("结束：" + "- - ");
        }
        //站点地址
        stationAddressTv.setText(apiChargingOrder.stationAddress);
        //报装电话
        reimbursementTelTv.setText(apiChargingOrder.receiptTel);

        // initMap runs last, because it reads the station coordinates from apiChargingOrder. If a
        // second response arrived, it would refill the views but leave the map as first set up.
        initMap();
    }

    /**
     * 请求充电订单详情
     *
     * @param chargeSeq
     */
    private void requestOrderDetail(String chargeSeq) {
        // Wraps chargeSeq in a ChargeBean and serializes it to JSON, sent as the single data
        // parameter.
        showLoadingDialogTimed("");
        HashMap<String, String> params = new HashMap<>();
        ChargeBean chargeBean = new ChargeBean();
        chargeBean.chargeSeq = chargeSeq;
        String json = JsonUtil.toJson(chargeBean);
        params.put("data", json);


        GLRequestApi.getInstance().requestChargingOrderDetail(new Response.Listener<ResponseData>() {

            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                // Code 0 parses the data and shows it only when parsing yields a non-null order.
                // Code -1 shows the server message. Any other code just dismisses the dialog and
                // leaves the views empty.
                if (response.code == 0) {
                    //parse data
                    response.parseData(APIChargingOrder.class);
                    apiChargingOrder = (APIChargingOrder) response.parsedData;
                    if (apiChargingOrder != null) {
                        showOrder(apiChargingOrder);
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
        }, params);

    }

    /**
     * 跳转到拨打号码界面
     *
     * @param phone
     */
    private void callPhone(final String phone) {
        // Asks for confirmation first. Only the confirm button starts ACTION_DIAL with a tel: URI,
        // which opens the dialer with the number filled in rather than placing the call. The
        // cancel listener has an empty body.
        DialogHelper.showCustomDialog(OrderDetailsActivity.this, "", "是否联系" + phone + " ?", false,
                "确定", "取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + phone));
                        startActivity(intent);

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        if (aMap == null) {
            aMap = orderMapView.getMap();
            // With zoom buttons, scroll gestures and zoom gestures all off, the map stays fixed on
            // the station and a tap reaches onMapClick.
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏 放大缩小按钮
            aMap.getUiSettings().setScrollGesturesEnabled(false);//单点 不移动地图中心
            aMap.getUiSettings().setZoomGesturesEnabled(false);//双点 不放大缩小；
            aMap.setOnMapClickListener(this);//地图单击监听 跳转到地图页面
            // The camera targets the station at zoom 15, tilt 0 and bearing 30, passed to
            // CameraPosition in that order.
            cameraUpdate =
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
                                    apiChargingOrder.stationLat,
                                    apiChargingOrder.stationLng), 15, 0f,
                            30f));

            aMap.moveCamera(cameraUpdate);

            addStationMarker();
        }
    }

    /**
     * 添加站点的 Mark
     */
    private void addStationMarker() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng latLng = new LatLng(apiChargingOrder.stationLat,
                apiChargingOrder.stationLng);
        builder.include(latLng);
        // The 0.5, 0.5 anchor centers the icon on the station point.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f);
        // stationType 1 gets map_icon_gong; every other value gets map_icon_zhuan.
        if (apiChargingOrder.stationType == 1) {
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.map_icon_gong)));
        } else {
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.map_icon_zhuan)));
        }
        aMap.addMarker(markerOptions);
    }

    private void openStationDetail() {
        // siteId and operatorId are null if the container is tapped before showOrder has run.
        Intent intent = new Intent(this, StationDetailActivity.class);
        intent.putExtra("site_id_key", siteId);
        intent.putExtra("operator_id_key", operatorId);
        startActivity(intent);
    }


}
