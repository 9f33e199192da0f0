/*
 * Tests the filter screen opened from the map and from the site-list tab. A test changes the
 * filter choices, for the map also picking an operator on a nested screen. It hands each screen's
 * result back with Host.deliver and checks that the main screen reloads only the matching
 * stations. The map test also reopens the filter to check that the choices were kept, and the list
 * test compares the station ids in the list adapter.
 */
package com.bravidor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.ui.activity.stationList.StationListActivityTest;
import com.bravidor.app.ui.adapters.StationAdapter;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** The filter screen (with operators) from the map and from the site-list tab. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void mapFilterWithOperatorReloadsStationsAndRoundTrips() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_layout).performClick();
        Map<Marker, StationBase> markers = MainActivityTest.markers(main);
        assertTrue(Host.waitFor(() -> !markers.isEmpty()));
        // Earlier loads settle before the camera moves, so the marker set checked next comes from
        // the new position.
        assertTrue(Host.quiet());
        ((MapView) main.findViewById(R.id.map_view)).getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(31.2, 121.44), 13, 0, 0)));
        // At this camera position, stations S3, S4 and S5 show among the markers.
        assertTrue(Host.waitFor(() -> MainActivityTest.ids(markers).containsAll(Arrays.asList("S3", "S4", "S5"))));

        main.findViewById(R.id.my_select_btn).performClick();
        FilterActivity filter = Host.next(main);
        // One-key starts checked and the other box is disabled, so one-key is unchecked before
        // that box is clicked.
        assertTrue(((CheckBox) filter.findViewById(R.id.sx_onekey_cb)).isChecked());
        assertFalse(filter.findViewById(R.id.sx_zhiliu_cb).isEnabled());
        filter.findViewById(R.id.sx_onekey_cb).performClick();
        filter.findViewById(R.id.operator_name_rl).performClick();
        OperatorActivity operators = Host.next(filter);
        ListView list = operators.findViewById(R.id.operator_lv);
        // The operator list holds four rows; the row at position 1 is picked.
        assertTrue(Host.waitFor(() -> list.getCount() == 4));
        list.performItemClick(null, 1, 1);
        operators.findViewById(R.id.operator_ok_btn).performClick();
        Host.deliver(operators, filter);
        // After the operator screen's result is delivered, the label shows the "selected" text
        // instead of a name.
        assertEquals(filter.getString(R.string.selected), ((TextView) filter.findViewById(R.id.sx_operator)).getText().toString());
        filter.findViewById(R.id.sx_zhiliu_cb).performClick();
        filter.findViewById(R.id.sx_ok_btn).performClick();
        Host.deliver(filter, main);
        // The main screen's one-key toggle follows the filter's unchecked one-key box.
        assertFalse(((CheckBox) main.findViewById(R.id.onekey_btn)).isChecked());
        // With the operator and box chosen, only S4 remains on the map.
        assertTrue(Host.waitFor(() -> MainActivityTest.ids(markers).equals(new HashSet<>(Arrays.asList("S4")))));

        // Reopening the filter must show the choices just applied.
        main.findViewById(R.id.my_select_btn).performClick();
        filter = Host.next(main);
        assertTrue(((CheckBox) filter.findViewById(R.id.sx_zhiliu_cb)).isChecked());
        assertFalse(((CheckBox) filter.findViewById(R.id.sx_onekey_cb)).isChecked());
        assertEquals(filter.getString(R.string.selected), ((TextView) filter.findViewById(R.id.sx_operator)).getText().toString());
    }

    @Test
    public void siteListTabFilterReloadsTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sites = ((PullToRefreshListView) main.findViewById(R.id.site_list)).getRefreshableView();
        // Nine stations before any filter.
        assertTrue(Host.waitFor(() -> sites.getCount() == 9));
        assertTrue(Host.quiet()); // the first location fix asks for the same list too: let that answer land first
        // Tab 4 of the site list opens the filter screen.
        StationListActivityTest.tab(main, 4);
        FilterActivity filter = Host.next(main);
        filter.findViewById(R.id.sx_onekey_cb).performClick();
        filter.findViewById(R.id.sx_free_park_cb).performClick();
        filter.findViewById(R.id.sx_ok_btn).performClick();
        Host.deliver(filter, main);
        MainActivityTest.later();
        // After the filter, four stations remain.
        assertTrue(Host.waitFor(() -> sites.getCount() == 4));
        StationAdapter adapter = (StationAdapter) sites.getAdapter();
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            ids.add(adapter.getStation(i).stationId);
        }
        // Compared as sets, so the list order doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("S3", "S4", "S7", "S9")), ids);
    }
}
