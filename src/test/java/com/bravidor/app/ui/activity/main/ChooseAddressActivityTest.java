/*
 * Tests the place search opened from the map's search bar. Each pick finishes the search screen,
 * writes the place into the main screen's search bar, moves the map camera and reloads station
 * markers. Picks are kept as a history, newest first and at most five, and the history can be
 * cleared. The last part covers a query with no results and a query replaced while the earlier one
 * is still running.
 */
package com.bravidor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.bean.StationBase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Place search from the map's search bar, with its history. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void pickedPlacesMoveTheMapAndHistoryKeepsTheNewestFive() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_layout).performClick();
        AMap map = ((MapView) main.findViewById(R.id.map_view)).getMap();
        Map<Marker, StationBase> markers = MainActivityTest.markers(main);
        assertTrue(Host.waitFor(() -> !markers.isEmpty()));

        // Six picks against a limit of five, so the first pick drops out of the history.
        String[] picks = {"外滩", "五角场", "豫园", "新天地", "静安寺", "徐家汇"};
        for (String place : picks) {
            ChooseAddressActivity choose = search(main, place);
            ListView results = choose.findViewById(R.id.address_listView);
            assertTrue(Host.waitFor(() -> results.getCount() > 0));
            // The first result's title must contain the query.
            assertTrue(((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.poi_title_tv))
                    .getText().toString().contains(place));
            results.performItemClick(null, 0, 0);
            assertTrue(choose.isFinishing());
            assertTrue(Host.quiet());
        }
        assertEquals("徐家汇", ((TextView) main.findViewById(R.id.search_input_edit)).getText().toString());
        // The camera is centred on the last pick, to within 1e-4 degrees of latitude.
        assertEquals(31.1951, map.getCameraPosition().target.latitude, 1e-4);
        assertTrue(Host.waitFor(() -> MainActivityTest.ids(markers).contains("S4")));

        main.findViewById(R.id.search_container).performClick();
        ChooseAddressActivity choose = Host.next(main);
        ListView history = choose.findViewById(R.id.search_lv);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals(5, history.getCount());
        // Position 4 is the oldest kept entry, the second pick; choosing it moves the map and puts
        // it back at the top of the history.
        history.performItemClick(null, 4, 0);
        assertTrue(Host.waitFor(() -> MainActivityTest.ids(markers).contains("S8")));
        assertEquals("五角场", ((TextView) main.findViewById(R.id.search_input_edit)).getText().toString());

        main.findViewById(R.id.search_container).performClick();
        choose = Host.next(main);
        assertEquals("五角场", ((TextView) ((ListView) choose.findViewById(R.id.search_lv)).getAdapter()
                .getView(0, null, null).findViewById(R.id.history_name_tv)).getText().toString());
        // Clearing asks for confirmation; pressing the dialog's positive button hides the whole
        // history section.
        choose.findViewById(R.id.del_all_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(View.GONE, choose.findViewById(R.id.search_history_ll).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper runs, the search bar falls back to its default hint text.
        assertEquals(main.getString(R.string.search), ((TextView) main.findViewById(R.id.search_input_edit)).getText().toString());

        ((EditText) choose.findViewById(R.id.address_editText)).setText("火星基地");
        TextView prompt = choose.findViewById(R.id.address_prompt);
        // A query with no matches shows the empty prompt instead of a list.
        assertTrue(Host.waitFor(() -> "暂无数据".equals(prompt.getText().toString())
                && prompt.getVisibility() == View.VISIBLE));

        ((EditText) choose.findViewById(R.id.address_editText)).setText("上");
        ((EditText) choose.findViewById(R.id.address_editText)).setText("上海火车站"); // typed while the first search runs
        // Only the newer query's results may remain, so the single row shows that the earlier
        // search's answer did not replace them.
        ListView results = choose.findViewById(R.id.address_listView);
        assertTrue(Host.waitFor(() -> results.getCount() == 1));
    }

    /**
     * Opens the search screen from the main screen's search bar and types the place, which starts
     * the search.
     */
    private static ChooseAddressActivity search(MainActivity main, String place) throws Exception {
        main.findViewById(R.id.search_container).performClick();
        ChooseAddressActivity choose = Host.next(main);
        ((EditText) choose.findViewById(R.id.address_editText)).setText(place);
        return choose;
    }
}
