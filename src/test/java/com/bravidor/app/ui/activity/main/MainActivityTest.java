/*
 * Exercises the main screen under Robolectric: switching tabs, the double back press, and the
 * map's station markers as the camera moves, clusters are tapped, filters change and the station
 * sheet opens. The tests read the activity's private marker-to-station map by reflection and poll
 * it with Host.waitFor while markers load from the server. Touches are synthesized by tap and
 * drag, which dispatch MotionEvents at view or window coordinates. pick and filter chain those
 * steps with the sheet and FilterActivity. later is public and is also used by
 * GPSNaviActivityTest.
 */
package com.bravidor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.globe.PileFilter;
import com.bravidor.app.ui.activity.myself.OrderDetailsActivity;
import com.bravidor.app.ui.activity.myself.OrderListActivity;
import com.bravidor.app.ui.dialogFragments.Dialog_Site_Details;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The main screen: its four tabs, leaving it, and browsing stations on the map. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void tabsShowTheirContentAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sites = ((PullToRefreshListView) main.findViewById(R.id.site_list)).getRefreshableView();
        // The list loads asynchronously, so the adapter may still be null when polling starts.
        assertTrue(Host.waitFor(() -> sites.getAdapter() != null && sites.getAdapter().getCount() > 0));
        // The start screen shows root_container5. Each tab click below makes its own container
        // visible and sets the previous one to GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.root_container5).getVisibility());

        main.findViewById(R.id.news_layout).performClick();
        ListView news = ((PullToRefreshListView) main.findViewById(R.id.news_lv)).getRefreshableView();
        assertTrue(Host.waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() > 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.root_container2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.root_container5).getVisibility());

        main.findViewById(R.id.mine_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.root_container3).getVisibility());
        // Without a login, the mine tab shows the login button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.un_login_btn).getVisibility());

        main.findViewById(R.id.map_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.root_container1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.root_container3).getVisibility());

        // The first back press only shows the warning toast. A second press finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mapLoadsMarkersFollowsTheCameraAndOpensStations() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_layout).performClick();
        MapView mapView = main.findViewById(R.id.map_view);
        AMap map = mapView.getMap();
        Map<Marker, StationBase> markers = markers(main);
        assertTrue(Host.waitFor(() -> !markers.isEmpty()));
        assertTrue(Host.quiet()); // the start and the first location fix each load the map
        // The camera starts on the located position at zoom 15, where every marker is a single
        // station (isAggregate 0).
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(15f, map.getCameraPosition().zoom, 0.01);
        assertTrue(markers.values().stream().allMatch(s -> s.isAggregate == 0));
        assertTrue(ids(markers).contains("S1"));

        // Zooming out to 9 makes the reload return aggregated markers (isAggregate 1).
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new com.amap.api.maps.model.CameraPosition(map.getCameraPosition().target, 9, 0, 0)));
        assertTrue(Host.waitFor(() -> markers.values().stream().anyMatch(s -> s.isAggregate == 1)));
        Marker cluster = markers.keySet().stream().filter(m -> markers.get(m).isAggregate == 1).findFirst().get();
        // Tapping a cluster zooms in by two levels, from 9 to 11. At 11 every marker is still an
        // aggregate.
        tap(mapView, cluster);
        assertTrue(Host.waitFor(() -> map.getCameraPosition().zoom == 11));
        assertTrue(Host.quiet());
        assertTrue(Host.waitFor(() -> !markers.isEmpty()
                && markers.values().stream().allMatch(s -> s.isAggregate == 1)));

        // Centring near S8 at zoom 15 brings back single-station markers, so S8's own marker can
        // be tapped.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new com.amap.api.maps.model.CameraPosition(
                new com.amap.api.maps.model.LatLng(31.30, 121.514), 15, 0, 0)));
        assertTrue(Host.waitFor(() -> ids(markers).contains("S8")));
        Marker station = marker(markers, "S8");
        tap(mapView, station);
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Details.TAG) != null
                && main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Details.TAG).getView() != null));
        View dialog = main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Details.TAG).getView();
        assertTrue(((TextView) dialog.findViewById(R.id.map_site_name_tv)).getText().toString().contains("五角场"));
        // The sheet's see link starts StationDetailActivity with the station id in site_id_key.
        dialog.findViewById(R.id.map_site_see_ll).performClick();
        StationDetailActivity detail = Host.next(main);
        assertEquals("S8", detail.getIntent().getStringExtra("site_id_key"));
    }

    @Test
    public void dragDiffsMarkersAndButtonsWork() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_layout).performClick();
        MapView mapView = main.findViewById(R.id.map_view);
        AMap map = mapView.getMap();
        Map<Marker, StationBase> markers = markers(main);
        assertTrue(Host.waitFor(() -> ids(markers).contains("S1")));
        assertTrue(Host.quiet());
        // Metres per pixel on a 256-pixel-tile Web Mercator map at zoom 15 and the start latitude:
        // 2π·6378137·cos(31.2304°) ≈ 34,268,000 m spread over 256·2^15 = 8,388,608 px, about 4.09
        // m/px. The query radius must equal half the screen height in metres within 2%. For
        // example, an 800 px screen gives 400·4.09 ≈ 1,634 m.
        double perPx = 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(31.2304)) / (256 * Math.pow(2, 15));
        assertEquals(main.getResources().getDisplayMetrics().heightPixels / 2 * perPx,
                PileFilter.getInstance().radius, 0.02 * PileFilter.getInstance().radius);
        Marker s1 = marker(markers, "S1");

        // drag moves the finger by 4·dx and 4·dy, here 320 px left and 220 px down. At about 4.09
        // m/px, 220 px is some 900 m, roughly 0.008° of latitude, which carries the centre north
        // past 31.235.
        drag(main, mapView, -80, 55);
        assertTrue(map.getCameraPosition().target.latitude > 31.235);
        assertTrue(Host.waitFor(() -> ids(markers).contains("S2")));
        // After the drag, S1 is out of range. Its Marker object must be removed as well as its
        // station.
        assertTrue(Host.waitFor(() -> !markers.containsKey(s1) && !ids(markers).contains("S1")));
        Marker s2 = marker(markers, "S2");
        // This shorter drag of 120 px east keeps S2 in range, so the reload must keep the same
        // Marker instance instead of redrawing it.
        drag(main, mapView, -30, 0);
        assertTrue(Host.waitFor(() -> map.getCameraPosition().target.longitude > 121.492));
        assertTrue(Host.quiet());
        assertTrue(Host.waitFor(() -> !markers.isEmpty()));
        assertEquals(s2, marker(markers, "S2"));

        map.moveCamera(CameraUpdateFactory.newCameraPosition(new com.amap.api.maps.model.CameraPosition(
                new com.amap.api.maps.model.LatLng(31.2304, 121.535), 13, 0, 0)));
        assertTrue(Host.waitFor(() -> ids(markers).contains("S6")));
        // At this centre and zoom 13, S6 is listed but S7 only appears after the one-key button is
        // pressed.
        assertFalse(ids(markers).contains("S7"));
        main.findViewById(R.id.onekey_btn).performClick();
        assertTrue(Host.waitFor(() -> ids(markers).contains("S7")));

        main.findViewById(R.id.traffic_btn).performClick();
        // The traffic button's effect is checked through AMap's private trafficEnabled field.
        Field traffic = AMap.class.getDeclaredField("trafficEnabled");
        traffic.setAccessible(true);
        assertTrue((Boolean) traffic.get(map));

        main.findViewById(R.id.my_location_btn).performClick();
        // The my-location button recentres on the located latitude and sets zoom 13.5.
        assertTrue(Host.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 31.2304) < 1e-4));
        assertEquals(13.5f, map.getCameraPosition().zoom, 0.01);
    }

    @Test
    public void selectionFollowsTapsAcrossFilterRedrawsAndTheSheetSurvivesClosing() throws Exception {
        MainActivity main = Host.login("13800000001", "abc123");
        main.findViewById(R.id.map_layout).performClick();
        MapView mapView = main.findViewById(R.id.map_view);
        Map<Marker, StationBase> markers = markers(main);
        assertTrue(Host.waitFor(() -> !markers.isEmpty()));
        assertTrue(Host.quiet());
        mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.2, 121.44), 13, 0, 0)));
        assertTrue(Host.waitFor(() -> ids(markers).contains("S5")));
        // S5 is selected first, so the DC filter below removes the selected station from the map.
        pick(main, mapView, "S5");
        filter(main, R.id.sx_onekey_cb, R.id.sx_zhiliu_cb); // S5 has no DC pile: it leaves the map
        assertTrue(Host.waitFor(() -> !ids(markers).contains("S5") && ids(markers).contains("S3")));
        assertTrue(Host.quiet());
        drag(main, mapView, 10, 10); // the camera settles without a new query
        assertTrue(Host.quiet());
        tap(mapView, marker(markers, "S3"));
        View sheet = sheet(main);
        // The keep tap starts a favourite request. The back key then goes to the most recently
        // shown dialog before the sheet's arrow is tapped.
        sheet.findViewById(R.id.map_site_keep_ll).performClick();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sheet.findViewById(R.id.map_site_arrow_iv).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // closed before the server answers
        assertTrue(Host.toastIs("收藏成功"));

        // Opening the filter and confirming it without ticking boxes counts as a filter change for
        // the redraw checked below.
        filter(main);
        assertTrue(Host.quiet());
        pick(main, mapView, "S3"); // right after a filter change the whole set is redrawn
        Marker s3 = marker(markers, "S3");
        pick(main, mapView, "S4");
        assertFalse(markers.containsKey(s3)); // the selection, S3, is redrawn unselected
    }

    @Test
    public void anOrdersStationShownOnTheMapHasOneTrackedMarker() throws Exception {
        MainActivity main = Host.login("13800000001", "abc123");
        main.findViewById(R.id.mine_layout).performClick();
        // niv_record opens the order list from the mine tab.
        main.findViewById(R.id.niv_record).performClick();
        OrderListActivity orders = Host.next(main);
        ListView list = orders.findViewById(R.id.order_list);
        // Waits until at least one data row exists beyond the header and footer views.
        assertTrue(Host.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        later();
        // Taps 10 px inside the list's second child. The later() calls around the tap let the
        // app's delayed posts run before the next activity is read.
        tap(list, list.getWidth() / 2f, list.getChildAt(1).getTop() + 10);
        later();
        later();
        OrderDetailsActivity details = Host.next(orders);
        View map = details.findViewById(R.id.order_map_view);
        // A width above zero means the order's map view has been laid out.
        assertTrue(Host.waitFor(() -> map.getWidth() > 0));
        assertTrue(Host.quiet()); // the map takes taps once the order's detail has come
        // A tap on the order's map finishes the detail screen and returns to main.
        tap(map, 5, 5);
        assertTrue(Host.waitFor(details::isFinishing));
        assertTrue(Host.quiet());
        Field drawn = AMap.class.getDeclaredField("markers");
        drawn.setAccessible(true);
        // Compares the number of markers main tracks with the number AMap holds in its private
        // markers list. A station marker drawn but not tracked would make the two counts differ.
        assertEquals(markers(main).size(), ((List<?>) drawn.get(((MapView) main.findViewById(R.id.map_view)).getMap())).size());
    }

    /** Taps the station's marker and closes the sheet it opens. */
    private static void pick(MainActivity main, MapView mapView, String id) throws Exception {
        // marker() throws NoSuchElementException if the id has no marker, so callers wait for the
        // id to appear first.
        tap(mapView, marker(markers(main), id));
        sheet(main).findViewById(R.id.map_site_arrow_iv).performClick();
        assertTrue(Host.quiet());
    }

    /** Opens the filter from the map, ticks these boxes and confirms. */
    private static void filter(MainActivity main, int... boxes) throws Exception {
        main.findViewById(R.id.my_select_btn).performClick();
        FilterActivity filter = Host.next(main);
        // Each click toggles its box once, so calling with no boxes just confirms the current
        // filter.
        for (int box : boxes) {
            filter.findViewById(box).performClick();
        }
        filter.findViewById(R.id.sx_ok_btn).performClick();
        Host.deliver(filter, main);
    }

    private static View sheet(MainActivity main) {
        // The fragment can be found before its view exists, so the poll checks both.
        assertTrue(Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Details.TAG) != null
                && main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Details.TAG).getView() != null));
        return main.getSupportFragmentManager().findFragmentByTag(Dialog_Site_Details.TAG).getView();
    }

    /**
     * Starts at the map view's centre in window coordinates and dispatches through the activity,
     * so the touch is routed as a real one. Four moves 20 ms apart each add (dx, dy), and the up
     * event at t+100 lands at x+4dx, y+4dy. For example, dx = -30 ends 120 px to the left.
     */
    static void drag(MainActivity main, MapView mapView, float dx, float dy) {
        int[] at = new int[2];
        mapView.getLocationInWindow(at);
        float x = at[0] + mapView.getWidth() / 2f, y = at[1] + mapView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
        }
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx * 4, y + dy * 4, 0));
    }

    /**
     * Markers that share a station id collapse into one entry, so the set can be smaller than the
     * marker map.
     */
    public static java.util.Set<String> ids(Map<Marker, StationBase> markers) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (StationBase s : markers.values()) {
            ids.add(s.stationId);
        }
        return ids;
    }

    /**
     * Returns the first match. It fails with NoSuchElementException when no marker carries the id.
     */
    static Marker marker(Map<Marker, StationBase> markers, String id) {
        return markers.keySet().stream().filter(m -> id.equals(markers.get(m).stationId)).findFirst().get();
    }

    /** Lets half a second pass on the main looper's clock (for the app's delayed posts). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @SuppressWarnings("unchecked")
    public static Map<Marker, StationBase> markers(MainActivity main) throws Exception {
        Field field = MainActivity.class.getDeclaredField("markerStationMap");
        field.setAccessible(true);
        return (Map<Marker, StationBase>) field.get(main);
    }

    static void tap(MapView mapView, Marker marker) {
        // Converts the marker's LatLng to pixels with the current projection, so the camera must
        // have settled before the tap.
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        tap(mapView, p.x, p.y);
    }

    static void tap(View view, float x, float y) {
        // Down and up at the same point 50 ms apart make a short tap, not a drag or a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
