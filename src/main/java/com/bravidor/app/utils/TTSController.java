/*
 * A lazily created singleton that wraps an iFlytek SpeechSynthesizer and also acts as an AMap
 * navigation listener, so navigation prompt text is read aloud. initSynthesizer must run before
 * speak or stopSpeaking do anything, because until then the synthesizer is null and both calls are
 * silent no-ops. Once created, the synthesizer reports its initialisation result through
 * initListener, and its voice, speed, pitch, volume and output settings are applied straight after
 * creation. release stops and destroys the synthesizer and clears the shared instance, so the next
 * getInstance builds a fresh controller that needs initialising again.
 */
package com.bravidor.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.bravidor.app.R;

/**
 * 语音合成控制器单例类
 */
public class TTSController implements AMapNaviListener{
    /**
     * Shared instance; null before the first getInstance and again after a release that found a
     * synthesizer.
     */
    private static TTSController instance;
    /**
     * Holds the application context taken in the constructor, so the long-lived singleton does not
     * keep the caller's Activity alive.
     */
    private final Context context;
    /**
     * Null until initSynthesizer; every public speech method checks it before use.
     */
    private SpeechSynthesizer synthesizer;

    // 初始化监听器
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only a non-zero code is treated as failure and shown to the user; a zero code is
            // just logged.
            Log.d("TTSController", "InitListener init() code = " + code);
            if (code != 0) {
                Toast.makeText(context, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private TTSController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument matters only on the first call, when the instance is built; later calls
     * ignore it and return the existing controller.
     */
    public static TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    // 参数设置
    private void configureSynthesizer() {

        //2.合成参数设置
        synthesizer.setParameter("params", null);
        synthesizer.setParameter("engine_type", "cloud");//设置引擎类型
        //设置发音人
        synthesizer.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        synthesizer.setParameter("speed", "50");
        //设置合成音调
        synthesizer.setParameter("pitch", "50");
        //设置合成音量
        synthesizer.setParameter("volume", "50");
        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        //设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");
        // Besides playing it, the synthesised audio is written as a WAV file to msc/tts.wav under
        // the external storage root.
        synthesizer.setParameter("audio_format", "wav");
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

    }

    public void initSynthesizer() {
        // Refuses to start while the app_id string resource still holds the demo value, throwing
        // IllegalArgumentException before any SDK object is created.
        if("IFLYTEK_DEMO_APP_ID".equals(context.getString(R.string.app_id))){
            throw new IllegalArgumentException("你不应该用Demo中默认KEY,去讯飞官网申请吧!");
        }
        //1.创建 SpeechSynthesizer 对象
        SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APP_ID");
        // Parameters are applied right after creation, without waiting for initListener to report
        // the result.
        synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
        configureSynthesizer();
    }

    /**
     * Text given before initSynthesizer or after release is dropped without error. The listener's
     * callbacks are all empty, so completion and synthesis errors are not reported to the caller.
     */
    public void speak(String text) {
        if (null != synthesizer) {
            synthesizer.startSpeaking(text, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {}

                @Override
                public void onBufferProgress(int i, int i1, int i2, String s) {}

                @Override
                public void onSpeakPaused() {}

                @Override
                public void onSpeakResumed() {}

                @Override
                public void onSpeakProgress(int i, int i1, int i2) {}

                @Override
                public void onCompleted(SpeechError speechError) {}

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {}
            });
        }
    }



    public void stopSpeaking() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
        }
    }

    /**
     * Does nothing if initSynthesizer was never called, and in that case the instance is kept.
     */
    public void release() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            instance = null;
        }
    }

    /**
     * Apart from onGetNavigationText, every navigation callback below has an empty body and is
     * present only to satisfy AMapNaviListener.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * The prompt type is ignored, so every prompt the navigator emits is spoken.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        speak(text);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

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
    public void onCalculateRouteSuccess() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {

    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {

    }
}
