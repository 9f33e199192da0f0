/*
 * Tests the three state tabs of VoucherActivity, CouponRulesActivity, and the error path when the
 * server is down, using the test server Host starts once per class. Each tab's fragment comes from
 * the ViewPager's FragmentPagerAdapter by index; the test waits for its view and checks its inner
 * list through hasRows, which OrderListTest also uses. The second test stops the server before the
 * voucher screen appears and restarts it in a finally block.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import static com.bravidor.app.Host.login;
import static com.bravidor.app.ui.activity.charge.ChargeTest.rows;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23: the voucher tabs and the voucher rules. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    /** Waits until the pull list has rows (its first load is posted with a delay). */
    public static boolean hasRows(ListView list, int atLeast) {
        // rows may return null until the list has its adapter, hence the null check before
        // counting.
        return Host.until(() -> rows(list) != null && rows(list).getCount() >= atLeast);
    }

    @Test
    public void tabsListVouchersByStateAndRulesOpen() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.my_coupon_ll).performClick();
        VoucherActivity vouchers = Host.next(main);
        // The tab buttons are listed in pager order, so index i clicks a button and reads page i
        // of the adapter.
        int[] tabs = {R.id.rb_not_used, R.id.rb_already_used, R.id.rb_expired};
        for (int i = 0; i < 3; i++) {
            vouchers.findViewById(tabs[i]).performClick();
            Fragment tab = (Fragment) ((android.support.v4.app.FragmentPagerAdapter)
                    ((android.support.v4.view.ViewPager) vouchers.findViewById(R.id.vp_voucher)).getAdapter()).getItem(i);
            assertTrue(Host.waitFor(() -> tab.getView() != null));
            assertTrue("tab " + i, hasRows(((PullToRefreshListView) tab.getView().findViewById(R.id.voucher_list)).getRefreshableView(), 1));
        }
        vouchers.findViewById(R.id.coupon_rules_iv).performClick();
        CouponRulesActivity rules = Host.next(vouchers);
        // The rules list must show at least three rows.
        assertTrue(hasRows(((PullToRefreshListView) rules.findViewById(R.id.rules_lv)).getRefreshableView(), 3));
    }

    @Test
    public void networkLossOnATabShowsTheErrorAndEndsTheRefresh() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.my_coupon_ll).performClick();
        // The server is stopped after the coupon entry is clicked but before the voucher screen is
        // taken, so that screen's loads fail.
        Host.server.stop();
        try {
            VoucherActivity vouchers = Host.next(main);
            vouchers.findViewById(R.id.rb_already_used).performClick();
            String error = vouchers.getString(R.string.error_network_noconnect);
            // The failure must surface as the no-connection toast.
            assertTrue(Host.until(() -> error.equals(ShadowToast.getTextOfLatestToast())));
            Fragment tab = (Fragment) ((android.support.v4.app.FragmentPagerAdapter)
                    ((android.support.v4.view.ViewPager) vouchers.findViewById(R.id.vp_voucher)).getAdapter()).getItem(1);
            // Child 0 of the pull view is read as its header text. The refresh counts as ended
            // once that header shows the pull-down prompt and has a height of 0.
            TextView header = (TextView) ((PullToRefreshListView) tab.getView().findViewById(R.id.voucher_list)).getChildAt(0);
            String pullDown = vouchers.getString(R.string.pushmsg_center_pull_down_text);
            assertTrue(Host.until(() -> header.getText().toString().startsWith(pullDown) && header.getHeight() == 0));
        } finally {
            // The server is restarted in finally, so a failed assertion does not leave it down for
            // the tests that follow.
            Host.startServer();
        }
    }
}
