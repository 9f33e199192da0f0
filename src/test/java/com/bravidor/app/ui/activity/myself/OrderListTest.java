/*
 * Exercises OrderListActivity, OrderDetailsActivity and ConsumeRecordsActivity with synthetic
 * touch events, against the test server Host starts once per class. tap, tapRow, swipeOpen and
 * scrollToEnd turn list positions into MotionEvent sequences dispatched on a view; MineTest and
 * HelpTest reuse the public ones. The main test starts a charge, stops it and marks it paid. At
 * each stage it checks where tapping the first order leads and that deleting is refused while
 * unpaid. It also checks that details can dial and that its map closes both screens, then deletes
 * a row in a new list by swiping it open. The paging tests load ten rows, fail one page load with
 * the server stopped, and load the eleventh after a restart and a fresh login.
 */
package com.bravidor.app.ui.activity.myself;

import static com.bravidor.app.Host.login;
import static com.bravidor.app.Host.text;
import static com.bravidor.app.ui.activity.charge.ChargeTest.rows;
import static com.bravidor.app.ui.activity.charge.ChargeTest.charge;
import static com.bravidor.app.ui.activity.charge.ChargeTest.stop;
import static com.bravidor.app.ui.activity.myself.mycoupon.VoucherTest.hasRows;
import static com.bravidor.app.ui.activity.zxing.activity.CaptureTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.stationList.StationListActivityTest;
import com.bravidor.app.views.KeepView.ListViewLayout;
import com.bravidor.app.views.KeepView.OrderListView;
import com.bravidor.app.ui.activity.charge.ChargingActivity;
import com.bravidor.app.ui.activity.charge.OrderPayActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J22: the order list, its routing by state and deleting; order details; consume records. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    /**
     * A down and an up at the same point, 50 ms apart, so the view receives a click and not a
     * scroll.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the list's row at this position as a finger would, and lets the list's delayed click run. */
    public static void tapRow(ListView list, int position) {
        // Child views are indexed from the first visible position, so the adapter position is
        // shifted by it. The row must be on screen, or getChildAt returns null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        tap(list, list.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        // Advancing the main looper by a second lets the click, which the list posts with a delay,
        // run before the caller checks what was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Swipes the list's row at this position left, as a finger would; returns the row once its buttons show. */
    public static View swipeOpen(ListView list, int position) {
        // The row's child view exists only once the list has laid out enough children, so the test
        // waits for that first.
        assertTrue(Host.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition()));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The gesture starts 20 px inside the right edge and moves 60 px left in each of ten
        // moves, 10 ms apart. It lifts 600 px left of the start at 120 ms.
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        // The swipe counts as open when the row's ListViewLayout shows a positive horizontal
        // scroll.
        assertTrue(StationListActivityTest.<View>find(row, v -> v instanceof ListViewLayout).getScrollX() > 0);
        return row;
    }

    @Test
    public void ordersRouteByStateDeleteAndDetailsDialAndMap() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        // The returned value is passed to stop and markPaid below, so all three steps act on the
        // same order.
        String seq = charge("310101011");
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.niv_record).performClick();
        OrderListActivity orders = Host.next(main);
        ListView list = orders.findViewById(R.id.order_list);
        // At least three rows are needed for the steps below. Throughout, the test treats list
        // position 1 and item 0 of rows(list) as the same order, the one just started, which
        // routes to ChargingActivity.
        assertTrue(Host.waitFor(() -> rows(list) != null && rows(list).getCount() >= 3));
        tapRow(list, 1);
        assertTrue(Host.next(orders) instanceof ChargingActivity);

        stop(seq);
        // onRefresh is called directly to reload the list, instead of pulling it down.
        orders.onRefresh();
        assertTrue(Host.waitFor(() -> ((com.bravidor.app.bean.Order) rows(list).getItem(0)).orderState == 3));
        // The delete button is reached through a fresh getView for item 0 rather than through a
        // swipe. In state 3, confirm is handed the refusal text, and tapping the order then leads
        // to OrderPayActivity.
        rows(list).getView(0, null, list).findViewById(R.id.button_delete_item).performClick();
        confirm("此订单无法删除");
        tapRow(list, 1);
        assertTrue(Host.next(orders) instanceof OrderPayActivity);

        Host.server.markPaid(seq);
        orders.onRefresh();
        assertTrue(Host.waitFor(() -> ((com.bravidor.app.bean.Order) rows(list).getItem(0)).orderState == 10));
        // The count after payment is kept so the rebuilt list can be checked against it, and the
        // deletion against count - 1.
        int count = rows(list).getCount();
        tapRow(list, 1);
        OrderDetailsActivity details = Host.next(orders);
        assertTrue(Host.waitFor(() -> text(details, R.id.order_station_name_tv).equals("站点名称：外滩源充电站")));
        // The operator phone asks before dialling. After confirming, the started intent must be
        // ACTION_DIAL carrying the operator's number.
        details.findViewById(R.id.order_operator_phone_ll).performClick();
        confirm("是否联系");
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008-280-000", dial.getDataString());
        View map = details.findViewById(R.id.order_map_view);
        // The map must be laid out with a nonzero width before a tap at (5, 5) lands inside it.
        // That tap has to finish both the details screen and the order list.
        assertTrue(Host.waitFor(() -> map.getWidth() > 0));
        tap(map, 5, 5);
        assertTrue(Host.waitFor(() -> details.isFinishing() && orders.isFinishing()));

        // The second list is built directly. It must show the same number of orders before its
        // first row after the headers is swiped open.
        OrderListActivity again = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.order_list);
        assertTrue(Host.waitFor(() -> rows(list2) != null && rows(list2).getCount() == count));
        View row = swipeOpen(list2, list2.getHeaderViewsCount());
        row.findViewById(R.id.button_delete_item).performClick();
        assertTrue(Host.waitFor(() -> rows(list2).getCount() == count - 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Flings the list up to its end (or pulls it up there), as a finger would. */
    public static void scrollToEnd(View list) {
        // The gesture starts down at (100, 400), then makes twenty moves of 200 px upward, since
        // 400 - 20 * 200 = -3600. The up comes at that same y, 1.8 s after the last move at 200
        // ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, -3600, 0));
    }

    /** Scrolls the list to its end with the server down, then again with a fresh server and the user logged in anew. */
    private static void scrollToEndWithoutNetworkThenWith(View list) throws Exception {
        // With the server stopped, this scroll's page load must fail with the no-connection toast.
        // A login follows the restart, before the retry.
        Host.server.stop();
        scrollToEnd(list);
        assertTrue(Host.toastIs(list.getContext().getString(R.string.error_network_noconnect)));
        Host.startServer();
        login("13800000002", "abc123");
        scrollToEnd(list);
    }

    @Test
    public void ordersComeTenAPageAndScrollingToTheEndLoadsTheNextAlsoAfterANetworkLoss() throws Exception {
        MainActivity main = login("13800000002", "abc123");
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.niv_record).performClick();
        OrderListActivity orders = Host.next(main);
        ListView list = orders.findViewById(R.id.order_list);
        // The first page holds exactly ten orders, and the retry must bring the total to eleven.
        assertTrue(Host.waitFor(() -> rows(list) != null && rows(list).getCount() == 10));
        scrollToEndWithoutNetworkThenWith(list);
        assertTrue(Host.waitFor(() -> rows(list).getCount() == 11));
    }

    @Test
    public void rowsSwipeOpenWithPullToRefreshOff() throws Exception {
        login("13800000002", "abc123");
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        OrderListView list = orders.findViewById(R.id.order_list);
        assertTrue(Host.waitFor(() -> rows(list) != null && rows(list).getCount() > 0));
        // With refresh turned off, swipeOpen must still find the row's ListViewLayout scrolled
        // open.
        list.setCanRefresh(false);
        swipeOpen(list, list.getHeaderViewsCount());
    }

    @Test
    public void consumeRecordsListOrdersAndAFailedPullUpLeavesNoGap() throws Exception {
        login("13800000002", "abc123");
        // Built with an empty Intent, so the screen starts without extras.
        ConsumeRecordsActivity records = Robolectric.buildActivity(ConsumeRecordsActivity.class, new Intent()).setup().get();
        PullToRefreshListView pull = records.findViewById(R.id.record_lv);
        assertTrue(hasRows(pull.getRefreshableView(), 10));
        // Here the pull view itself receives the touches, while hasRows counts the rows of its
        // inner refreshable list. At least 11 rows are expected after the retry.
        scrollToEndWithoutNetworkThenWith(pull);
        assertTrue(hasRows(pull.getRefreshableView(), 11));
    }
}
