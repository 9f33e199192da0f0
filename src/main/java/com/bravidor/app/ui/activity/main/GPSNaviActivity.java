/*
 * Runs GPS turn-by-turn driving navigation from the current location to a charging station whose
 * coordinates arrive as intent extras. onCreate fills the one-point start and end lists, attaches
 * the navigation view, and registers both this activity and the speech controller as listeners on
 * the shared AMapNavi instance. From then on the SDK drives the screen through callbacks. A
 * successful init starts a route calculation, a successful calculation starts navigation, and each
 * failure shows a toast. The lifecycle methods pass their calls on to the navigation view, and
 * onDestroy tears down navigation and speech.
 */
package com.bravidor.app.ui.activity.main;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.utils.ErrorInfo;
import com.bravidor.app.utils.TTSController;

import java.util.ArrayList;
import java.util.List;

/**
 * android端gps导航
 */

public class GPSNaviActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener{
    /**
     * This view gets onCreate, onResume, onPause and onDestroy from this activity's matching
     * lifecycle methods, and the map view needs all of them to work.
     */
    private AMapNaviView naviView;
    /**
     * This is the shared SDK instance from AMapNavi.getInstance; onDestroy stops it and then
     * destroys it.
     */
    private AMapNavi aMapNavi;
    /**
     * This controller speaks the navigation prompts. It is registered as a second navigation
     * listener, and its speech is cut off in onPause.
     */
    private TTSController ttsController;
    //当前的地理位置 ，当前地图上的位置
    protected NaviLatLng locatedLatLng;
    //终点位置 ，充电站的位置
    protected NaviLatLng destinationLatLng;
    //途径点
    protected List<NaviLatLng> wayPointsLatLng;
    // 起点与终点列表
    protected final List<NaviLatLng> startPointsLatLng = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPointsLatLng = new ArrayList<NaviLatLng>();


    /**
     * The start point is read from the PileFilter singleton when the activity object is built,
     * before onCreate runs. So it is whatever position that singleton held at that moment, not a
     * fresh fix.
     */
    public GPSNaviActivity() {
        locatedLatLng = new NaviLatLng(PileFilter.getInstance().getLocatedLatitude(), PileFilter.getInstance().getLocatedLongitude());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_navi);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();

        if (getIntent() != null) {
            // Missing extras fall back to 0.0, so a caller that sends no coordinates gets a
            // destination at latitude 0, longitude 0.
            destinationLatLng = new NaviLatLng(getIntent().getDoubleExtra("stationLat", 0.0), getIntent().getDoubleExtra("stationLng", 0.0));
        }

        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The view must be handed the saved state in its own onCreate before it is shown or used.
        naviView.onCreate(savedInstanceState);
        //设置导航界面监听
        naviView.setAMapNaviViewListener(this);

        ttsController = TTSController.getInstance(getApplicationContext());
        ttsController.initSynthesizer();
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        //注册导航监听
        aMapNavi.addAMapNaviListener(this);
        //注册语音监听
        aMapNavi.addAMapNaviListener(ttsController);
        //不使用外部GPS数据：本界面不提供位置，由导航SDK自行定位
        aMapNavi.setIsUseExtraGPSData(false);


        // Each list holds exactly one point. onInitNaviSuccess reads both lists when it asks for
        // the route, so they are filled here, ahead of that callback.
        startPointsLatLng.add(locatedLatLng);
        endPointsLatLng.add(destinationLatLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // Navigation is stopped before the shared instance is destroyed, and the speech engine is
        // released last.
        aMapNavi.stopNavi();
        aMapNavi.destroy();
        ttsController.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
        // This stops any prompt that is playing, so speech does not go on while the screen is in
        // the background.
        ttsController.stopSpeaking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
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

    // =================GPS导航界面回调=======================================↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {

    }

    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // The error code is logged together with its text from ErrorInfo, and both are also shown
        // in a long toast. No retry is made.
        Log.e("dm", "--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + errorCode + "," + "Error Message= " + ErrorInfo.getErrorMessage(errorCode));
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");

        Toast.makeText(this, "errorInfo：" + errorCode + ",Message：" + ErrorInfo.getErrorMessage(errorCode),
                Toast.LENGTH_LONG).show();
    }

    /**
     * This is the second step of the chain started in onInitNaviSuccess. The route calculation
     * reports back here, and navigation then starts on the computed route.
     */
    @Override
    public void onCalculateRouteSuccess() {
        //单次算路成功开启GPS导航
        aMapNavi.startNavi(1);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {
        // If init fails, the chain stops here: no route is calculated and navigation never starts.
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {
        //单次算路
        aMapNavi.calculateDriveRoute(startPointsLatLng, endPointsLatLng, wayPointsLatLng,
                0);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int roadType) {
        // The SDK's parallel-road code becomes a toast and a log line: 0 is the transition between
        // main road and side road, 1 is the main road, 2 is the side road. Any other value shows
        // nothing.
        if (roadType == 0) {
            Toast.makeText(this, "当前在主辅路过渡", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主辅路过渡");
            return;
        }
        if (roadType == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在主路");
            return;
        }
        if (roadType == 2) {
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();
            Log.d("wlx", "当前在辅路");
        }
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    //=================GPS导航界面回调结束========================================↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑

    //=============NaviView 回调======================================↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Cancelling from the navigation view closes the activity, which then runs the teardown in
        // onDestroy.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewLoaded() {
        // The second log line warns that setting a map-loaded listener on the view's map would
        // replace the SDK's own route drawing.
        Log.d("wlx", "导航页面加载成功");
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    //=============NaviView 回调结束======================================↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑
}
