/*
 * Opens station detail screens from the main screen's site list through open. open checks that the
 * detail received the clicked row's station id and waits for its title to load. The single test
 * starts logged out and is sent to login by the favourite button. After logging in, it keeps three
 * stations and drops one. It then checks the mine tab's favourites list, the distance format and
 * swipe-to-delete.
 */
package com.bravidor.app.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.myself.OrderListTest;
import com.bravidor.app.ui.activity.myself.MyKeepActivity;
import com.bravidor.app.ui.adapters.StationAdapter;
import com.bravidor.app.views.TitleBarView;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Station detail from the site list, favourites, and the favourites list of the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void detailAsksToLogInThenFavouritesAreKeptListedAndDeleted() throws Exception {
        StationDetailActivity shown = open(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        assertEquals("外滩源充电站", ((TitleBarView) shown.findViewById(R.id.site_title)).getText().toString());
        assertEquals("黄浦区圆明园路169号", ((TextView) shown.findViewById(R.id.site_address_tv)).getText().toString());
        shown.findViewById(R.id.site_keep_iv).performClick();
        // The login prompt is found among the shown dialogs by its txt_msg view. reduce keeps the
        // last match, which is the most recently shown dialog.
        assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.txt_msg) != null)));
        android.app.Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txt_msg) != null)
                .reduce((a, b) -> b).get();
        assertTrue(((TextView) prompt.findViewById(R.id.txt_msg)).getText().toString().contains("请先登录"));
        prompt.findViewById(R.id.btn_pos).performClick();
        // btn_pos opens the login screen. After submitting, the next activity is a new
        // MainActivity, which the loop below uses.
        MainActivity main = Host.next(Host.submitLogin(Host.next(shown), "13800000003", "qwe456"));
        StationDetailActivity detail = null;
        for (int row : new int[] {0, 1, 2}) {
            detail = open(main, row);
            // Clearing earlier toasts means the check below can only pass on this row's own toast.
            ShadowToast.reset();
            detail.findViewById(R.id.site_keep_iv).performClick();
            assertTrue(Host.toastIs("收藏成功"));
        }
        // A second tap on the last station removes its favourite, leaving two of the three kept.
        detail.findViewById(R.id.site_keep_iv).performClick();
        assertTrue(Host.toastIs("已取消收藏"));

        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.niv_my_keep).performClick();
        MyKeepActivity keep = Host.next(main);
        ListView list = keep.findViewById(R.id.keep_list);
        // With two favourites left, the list needs at least two data rows beyond headers and
        // footers.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + list.getFooterViewsCount() + 2));
        TextView distance = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.keep_item_distance);
        // Distances read either as whole metres, such as 850m, or as decimal kilometres, such as
        // 1.2km.
        assertTrue(distance.getText().toString().matches("\\d+m|[0-9.]+km"));
        // Deleting the first swiped-open data row leaves one of the two favourites.
        OrderListTest.swipeOpen(list, list.getHeaderViewsCount()).findViewById(R.id.keep_item_delete).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1));
    }

    private static StationDetailActivity open(MainActivity main, int row) throws Exception {
        ListView sites = ((PullToRefreshListView) main.findViewById(R.id.site_list)).getRefreshableView();
        // The adapter needs more than row entries so that getStation(row) exists.
        assertTrue(Host.waitFor(() -> sites.getAdapter().getCount() > row));
        // The id and name are read before the click so the detail screen can be compared with the
        // row that was picked.
        String id = ((StationAdapter) sites.getAdapter()).getStation(row).stationId;
        String name = ((StationAdapter) sites.getAdapter()).getStation(row).stationName;
        sites.performItemClick(null, row, row);
        StationDetailActivity detail = Host.next(main);
        assertEquals(id, detail.getIntent().getStringExtra("site_id_key"));
        assertTrue(Host.waitFor(() -> name.equals(((TitleBarView) detail.findViewById(R.id.site_title)).getText().toString())));
        return detail;
    }
}
