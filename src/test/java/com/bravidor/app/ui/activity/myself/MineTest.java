/*
 * Covers the mine tab of MainActivity in both login states, and the screens its entries start,
 * against the test server Host starts once per class. Logged out, each account-bound entry must
 * raise a dialog whose positive button leads to LoginNewActivity, while contact-us opens directly.
 * Logged in, a table of view ids and expected activity classes is walked. The favourites test
 * seeds the server through favourAll, pages MyKeepActivity across a server stop, and checks that
 * tapping the last row starts nothing. Started activities are read through started, which takes
 * the next intent Robolectric recorded.
 */
package com.bravidor.app.ui.activity.myself;

import static com.bravidor.app.Host.text;
import static com.bravidor.app.ui.activity.charge.ChargeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.ui.activity.charge.BalanceRechargeActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.myself.mycar.AddCarActivity;
import com.bravidor.app.ui.activity.myself.mycoupon.VoucherActivity;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab: login offer when logged out, the account from the server when logged in, its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
    }

    @Test
    public void loggedOutOffersLoginAndGatesEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mine_layout).performClick();
        // When logged out, the login button is visible and the balance reads 0.00 rather than a
        // value from the server.
        assertEquals(View.VISIBLE, main.findViewById(R.id.un_login_btn).getVisibility());
        assertEquals("0.00", text(main, R.id.my_account_tv));
        main.findViewById(R.id.login_ll).performClick();
        assertEquals(LoginNewActivity.class.getName(), started(main));
        // Each of these entries needs a session. The latest dialog's message must ask the user to
        // log in, and its positive button must start LoginNewActivity.
        for (int id : new int[] {R.id.my_account_ll, R.id.my_coupon_ll, R.id.niv_record, R.id.niv_my_keep, R.id.niv_car_info}) {
            main.findViewById(id).performClick();
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString().contains("请先登录"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
            assertEquals(LoginNewActivity.class.getName(), started(main));
        }
        // Contact-us is the only entry checked here that opens without a login.
        main.findViewById(R.id.niv_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), started(main));
    }

    @Test
    public void loggedInShowsAccountAndOpensEntries() throws Exception {
        MainActivity main = Host.login("13800000001", "abc123");
        main.findViewById(R.id.mine_layout).performClick();
        // The user's name arrives from the server after the tab opens, so the test waits for it
        // before reading the balance and coupon fields.
        assertTrue(Host.waitFor(() -> "张三".equals(text(main, R.id.mine_user_name))));
        assertEquals(View.GONE, main.findViewById(R.id.un_login_btn).getVisibility());
        assertEquals("50.00", text(main, R.id.my_account_tv));
        assertEquals("2", text(main, R.id.my_coupon_tv));
        // Each pair holds a view id to click and the activity class it must start. Because started
        // reads only the next recorded intent, each click has to start exactly one activity.
        Object[][] entries = {{R.id.login_ll, PersonalDataActivity.class}, {R.id.my_account_ll, BalanceRechargeActivity.class},
                {R.id.my_coupon_ll, VoucherActivity.class}, {R.id.niv_record, OrderListActivity.class},
                {R.id.niv_my_keep, MyKeepActivity.class}, {R.id.niv_car_info, AddCarActivity.class},
                {R.id.niv_contact_us, ContactUsActivity.class}, {R.id.help_app_tv, UseHelp2Activity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), started(main));
        }
    }

    @Test
    public void favouritesLoadTheNextPageAfterANetworkLossAndTheEndRowOpensNothing() throws Exception {
        // The server is seeded before the screen is built, so the first page shows ten of the
        // eleven favourites.
        favourAll();
        MyKeepActivity keep = Robolectric.buildActivity(MyKeepActivity.class).setup().get();
        ListView list = keep.findViewById(R.id.keep_list);
        assertTrue(Host.waitFor(() -> rows(list).getCount() == 10));
        // While the server is stopped, scrolling to the end must end in the no-connection toast
        // rather than a new page.
        Host.server.stop();
        OrderListTest.scrollToEnd(list);
        assertTrue(Host.toastIs(keep.getString(R.string.error_network_noconnect)));
        Host.startServer();
        // favourAll runs again after the restart, logging in and keeping the stations once more
        // before the list is scrolled again. The eleventh row must then arrive.
        favourAll();
        OrderListTest.scrollToEnd(list);
        assertTrue(Host.waitFor(() -> rows(list).getCount() == 11));
        // A further scroll brings the last position into view, so tapRow can find its child view.
        // Tapping that end row must start no activity.
        OrderListTest.scrollToEnd(list);
        assertTrue(Host.until(() -> list.getLastVisiblePosition() == list.getCount() - 1));
        OrderListTest.tapRow(list, list.getCount() - 1);
        assertNull(shadowOf(keep).getNextStartedActivity());
    }

    /** Logs in and keeps every station as a favourite, straight at the server. */
    private static void favourAll() throws Exception {
        Host.login("13800000003", "qwe456");
        // Stations S1 to S11 give eleven favourites, one more than a page of ten. Each request
        // carries the session of the login just made.
        for (int i = 1; i <= 11; i++) {
            Host.post("updateFavorite", "{\"stationId\":\"S" + i + "\",\"operationType\":1}", BuProcessor.getInstance().getLoginUser().sessionId);
        }
    }

    @Test
    public void oldPhoneScreenOpensNewPhone() {
        // This screen is built directly, with no login.
        OldPhoneActivity old = Robolectric.buildActivity(OldPhoneActivity.class).setup().get();
        old.findViewById(R.id.old_phone_btn).performClick();
        assertEquals(NewPhoneActivity.class.getName(), started(old));
    }


    /**
     * getNextStartedActivity also removes the intent from Robolectric's record, so consecutive
     * calls see consecutive starts.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
