package com.bravidor.app.ui.activity.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.zxing.activity.CaptureTest;
import com.bravidor.app.ui.dialogFragments.MapDialog2;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    @Test
    public void navigateButtonComputesTheRouteAndSpeaksUntilArrival() throws Exception {
        MainActivity main = CaptureTest.login("13800000001", "abc123");
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(main.getPackageManager()).installPackage(gaode);
        ListView sites = ((PullToRefreshListView) main.findViewById(R.id.site_list)).getRefreshableView();
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> sites.getAdapter().getCount() > 1));
        sites.performItemClick(null, 1, 1);
        StationDetailActivity detail = Host.next(main);
        assertTrue(Host.waitFor(() -> !CaptureTest.text(detail, R.id.site_address_tv).equals("地址")));
        detail.findViewById(R.id.site_daohang_iv).performClick();
        assertTrue(Host.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(MapDialog2.TAG) != null));
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(MapDialog2.TAG);
        sheet.getDialog().findViewById(R.id.voice_map_tv).performClick();
        GPSNaviActivity navi = Host.next(detail);
        MainActivityTest.later();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText(), shadowOf(tts).getLastSpokenText().matches("开始导航，全程约[0-9.]+公里，请向.+方向行驶"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("到达目的地附近，本次导航结束", shadowOf(tts).getLastSpokenText());
        assertTrue(navi.getIntent().getDoubleExtra("stationLat", 0) > 31);
    }
}
