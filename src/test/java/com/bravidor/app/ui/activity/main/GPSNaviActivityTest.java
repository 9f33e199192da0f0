/*
 * Drives station navigation end to end under Robolectric, against a server started once per class
 * and a process restarted before each test. openSheet logs in, registers a map package as
 * installed, opens the detail for site row 1 and taps its navigate icon until the MapDialog2 sheet
 * shows. Two tests then work from that sheet. One starts in-app voice navigation and follows its
 * spoken prompts on the main looper's clock. The other checks the intent handed to the installed
 * map app. A third test builds GPSNaviActivity directly and checks the toasts shown when a route
 * fails.
 */
package com.bravidor.app.ui.activity.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.ui.dialogFragments.MapDialog2;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** In-app voice navigation from a station's navigate button, through MapDialog2, to arrival. */
@RunWith(RobolectricTestRunner.class)
public class GPSNaviActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    /**
     * Registering the package through the shadow package manager makes the app see that map app as
     * installed. The row count must exceed one because row 1 is clicked. The address wait ends
     * once the detail has replaced its placeholder text with the loaded address.
     */
    private static StationDetailActivity openSheet(String app) throws Exception {
        MainActivity main = Host.login("13800000001", "abc123");
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(main.getPackageManager()).installPackage(info);
        ListView sites = ((PullToRefreshListView) main.findViewById(R.id.site_list)).getRefreshableView();
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> sites.getAdapter().getCount() > 1));
        sites.performItemClick(null, 1, 1);
        StationDetailActivity detail = Host.next(main);
        assertTrue(Host.waitFor(() -> !Host.text(detail, R.id.site_address_tv).equals("地址")));
        detail.findViewById(R.id.site_daohang_iv).performClick();
        assertTrue(Host.waitFor(() -> sheet(detail) != null));
        return detail;
    }

    private static Dialog sheet(StationDetailActivity detail) {
        // The result is null until the fragment has been added, so openSheet polls this method
        // instead of reading the dialog once.
        DialogFragment f = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(MapDialog2.TAG);
        return f == null ? null : f.getDialog();
    }

    @Test
    public void navigateButtonComputesTheRouteAndSpeaksUntilArrival() throws Exception {
        StationDetailActivity detail = openSheet("com.autonavi.minimap");
        sheet(detail).findViewById(R.id.voice_map_tv).performClick();
        GPSNaviActivity navi = Host.next(detail);
        // later() lets 500 ms of main-looper time pass so the route can be computed and the
        // opening prompt spoken, with the total distance in kilometres.
        MainActivityTest.later();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().matches("开始导航，全程约[0-9.]+公里，请向.+方向行驶"));
        // A further 3000 ms of looper time carries navigation through to the arrival prompt.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("到达目的地附近，本次导航结束", shadowOf(tts).getLastSpokenText());
        // The station latitude must have come through from the detail screen, so it exceeds 31
        // instead of falling back to the 0 default.
        assertTrue(navi.getIntent().getDoubleExtra("stationLat", 0) > 31);
    }

    @Test
    public void installedMapAppIsOfferedAndGetsMapHelpersIntent() throws Exception {
        StationDetailActivity detail = openSheet("com.baidu.BaiduMap");
        // With only the other map package registered, this option stays hidden.
        assertEquals(View.GONE, sheet(detail).findViewById(R.id.gaode_map_tv).getVisibility());
        sheet(detail).findViewById(R.id.baidu_map_tv).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // \Q and \E quote the URI-encoded address so its percent signs match literally. The
        // coordinates are checked only by their 31. and 121. prefixes.
        assertTrue(map.getDataString(), map.getDataString().matches("bdapp://map/direction\\?origin=我的位置&destination=latlng:31\\.[0-9]+,121\\.[0-9]+\\|\\Q"
                + Uri.encode(Host.text(detail, R.id.site_address_tv)) + "\\E&mode=driving&src=org.example.charger"));
    }

    @Test
    public void routeFailureShowsErrorInfoMessage() {
        // Station coordinates are given but no located position has been set in PileFilter, so
        // route planning fails on the start point with code 3.
        Intent noFix = new Intent().putExtra("stationLat", 31.2).putExtra("stationLng", 121.4);
        ActivityController<GPSNaviActivity> navi = Robolectric.buildActivity(GPSNaviActivity.class, noFix).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("errorInfo：3,Message：起点错误", ShadowToast.getTextOfLatestToast());
        // The first activity is destroyed before the second is built. The second has a located
        // position but no station extras, so it fails on the end point with code 6.
        navi.destroy();
        PileFilter.getInstance().setLocatedLatitude(31.2304);
        PileFilter.getInstance().setLocatedLongitude(121.4737);
        Robolectric.buildActivity(GPSNaviActivity.class, new Intent()).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("errorInfo：6,Message：终点错误", ShadowToast.getTextOfLatestToast());
    }
}
