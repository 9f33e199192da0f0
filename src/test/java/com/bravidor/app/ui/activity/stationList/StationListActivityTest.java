/*
 * Tests the station list screen reached from the map, and the list on MainActivity's site tab,
 * against the test server. It also supplies the drag and view-search helpers that NewsTest calls.
 * Each step clicks a drop-down tab, types a search, drags or goes through FilterActivity, lets
 * posted work run through MainActivityTest.later, and polls the StationAdapter with Host.waitFor
 * until its count and first station id match. loadMoreAfterANetworkError stops the shared server
 * for one pull-up and starts it again before a second one, which must bring the next page.
 */
package com.bravidor.app.ui.activity.stationList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.main.FilterActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.main.MainActivityTest;
import com.bravidor.app.ui.activity.main.StationDetailActivity;
import com.bravidor.app.ui.activity.stationList.adapter.GirdDropDownAdapter;
import com.bravidor.app.ui.adapters.StationAdapter;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/** The station list from the map's list icon: paging, sort, search, area, filter, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void listPagesSortsSearchesNarrowsAndOpensAStation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.map_layout).performClick();
        main.findViewById(R.id.jump_to_list).performClick();
        StationListActivity list = Host.next(main);
        PullToRefreshListView pull = list.findViewById(R.id.site_list);
        ListView rows = pull.getRefreshableView();
        StationAdapter adapter = (StationAdapter) rows.getAdapter();
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> adapter.getCount() == 10));
        assertEquals("S1", adapter.getStation(0).stationId);

        // find walks the whole window tree, because this drop-down list is picked out by its
        // GirdDropDownAdapter rather than by an id; its row 1 must put S10 first.
        tab(list, 0);
        ((ListView) find(list, v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof GirdDropDownAdapter))
                .performItemClick(null, 1, 1);
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> "S10".equals(adapter.getStation(0).stationId)));

        ((EditText) list.findViewById(R.id.site_search_content)).setText("外滩");
        list.findViewById(R.id.iv_search).performClick();
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> adapter.getCount() == 1 && "S2".equals(adapter.getStation(0).stationId)));
        ((EditText) list.findViewById(R.id.site_search_content)).setText("");
        drag(pull, 300);
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> adapter.getCount() == 10));

        // The filter must put S7 first and still fill ten rows, and the load-more check that
        // follows then adds an eleventh.
        filterBy(list, R.id.sx_lianlian_cb);
        assertTrue(Host.waitFor(() -> adapter.getCount() == 10 && "S7".equals(adapter.getStation(0).stationId)));
        loadMoreAfterANetworkError(pull);
        assertTrue(Host.waitFor(() -> adapter.getCount() == 11));

        // Tab 2 shows two lists; picking row 1 on the left and then row 2 on the right must narrow
        // the result to the single station S4.
        tab(list, 2);
        ((ListView) list.findViewById(R.id.pop_listview_left)).performItemClick(null, 1, 1);
        ((ListView) list.findViewById(R.id.pop_listview_right)).performItemClick(null, 2, 2);
        MainActivityTest.later();
        assertTrue(Host.waitFor(() -> adapter.getCount() == 1 && "S4".equals(adapter.getStation(0).stationId)));

        rows.performItemClick(null, 0, 0);
        StationDetailActivity detail = Host.next(list);
        // The station id reaches the detail screen in the site_id_key extra.
        assertEquals("S4", detail.getIntent().getStringExtra("site_id_key"));

        // The right list is scrolled down, row 8 is picked, and the tab is reopened and scrolled
        // back to the top. Its first row must then have no right-hand drawable, which is index 2
        // of getCompoundDrawables.
        tab(list, 2);
        ListView right = list.findViewById(R.id.pop_listview_right);
        MainActivityTest.later();
        drag(right, -600);
        MainActivityTest.later();
        right.performItemClick(null, 8, 8);
        tab(list, 2);
        MainActivityTest.later();
        drag(right, 600);
        MainActivityTest.later();
        assertEquals(0, right.getFirstVisiblePosition());
        assertNull(((TextView) right.getChildAt(0).findViewById(R.id.right_item_name)).getCompoundDrawables()[2]);
    }

    @Test
    public void siteListTabLoadsTheNextPageAfterANetworkError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView pull = main.findViewById(R.id.site_list);
        StationAdapter adapter = (StationAdapter) pull.getRefreshableView().getAdapter();
        // The site tab on MainActivity starts with nine stations, and Host.quiet must report no
        // pending work before the filter is applied.
        assertTrue(Host.waitFor(() -> adapter.getCount() == 9));
        assertTrue(Host.quiet());
        filterBy(main, R.id.sx_onekey_cb);
        assertTrue(Host.waitFor(() -> adapter.getCount() == 10));
        loadMoreAfterANetworkError(pull);
        assertTrue(Host.waitFor(() -> adapter.getCount() == 11));
    }

    /** Pulls up once with the server down, then again with it back. */
    private static void loadMoreAfterANetworkError(PullToRefreshListView pull) throws Exception {
        Host.server.stop();
        pullUp(pull);
        // The failed load must show the text of R.string.error_network_noconnect.
        assertTrue(Host.toastIs(pull.getContext().getString(R.string.error_network_noconnect)));
        Host.startServer();
        pullUp(pull);
    }

    private static void pullUp(PullToRefreshListView pull) {
        // Twenty scrolls of 300 pixels, 6000 in all, move the list to its end; the 300-pixel drag
        // up then pulls from there to load more.
        for (int i = 0; i < 20; i++) {
            pull.getRefreshableView().scrollListBy(300); // a finger's scroll to the end
        }
        MainActivityTest.later();
        drag(pull, -300);
        MainActivityTest.later();
    }

    /** Opens the filter from the list's fourth tab, ticks this box, confirms and lets the filtered load start. */
    private static void filterBy(Activity list, int box) throws Exception {
        // Tab index 4 is the one that starts FilterActivity.
        tab(list, 4);
        FilterActivity filter = Host.next(list);
        filter.findViewById(box).performClick();
        filter.findViewById(R.id.sx_ok_btn).performClick();
        // The filter's result reaches the list activity through Host.deliver, and the later call
        // lets the filtered load start.
        Host.deliver(filter, list);
        MainActivityTest.later();
    }

    /**
     * The tabs are the children of dropDownMenu's first child, counted from 0.
     */
    public static void tab(Activity list, int index) {
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(index).performClick();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    /**
     * Starting from the decor view means the whole window's view tree is searched, not only the
     * content view.
     */
    static <T extends View> T find(StationListActivity list, Predicate<View> match) {
        return find(list.getWindow().getDecorView(), match);
    }

    /**
     * Sends a down at half the width and y = 10, then five moves 20 ms apart, each a further fifth
     * of dy, then an up at y + dy at 120 ms. For dy = 300 the moves pass y = 70, 130, 190, 250 and
     * 310. A positive dy drags down and a negative one drags up.
     */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
