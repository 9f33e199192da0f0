/*
 * Drives the charging, order-payment and balance-recharge screens against the test server that
 * Host starts once per class, with a process restart before each test. Set-up helpers post
 * straight to the server with the logged-in user's session id. This lets a test make a charge or
 * an unpaid order without going through the UI, so login must come before them. Payment providers
 * are played in-process: PayTask's preset result stands in for the Alipay answer, and
 * weChatAnswers hands WXPayEntryActivity a PayResp. Some tests stop the server to force network
 * errors and restart it in a finally block.
 */
package com.bravidor.app.ui.activity.charge;

import static com.bravidor.app.Host.login;
import static com.bravidor.app.Host.text;
import static com.bravidor.app.ui.activity.zxing.activity.CaptureTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.bravidor.app.Host;
import com.bravidor.app.R;
import com.bravidor.app.ui.activity.myself.OrderListTest;
import com.bravidor.app.bean.PileDetail;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.myself.OrderDetailsActivity;
import com.bravidor.app.ui.activity.myself.mycoupon.CouponActivity;
import com.bravidor.app.ui.activity.stationList.StationListActivityTest;
import com.bravidor.app.ui.dialogFragments.Dialog_Pay_Choice;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;
import com.bravidor.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** J18-J21: watch and stop a charge, pay an order, recharge the balance, recharge records. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    /**
     * Started once for the class; tests that stop it start it again before they end.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.restart();
        // Clears the Alipay answer a previous test may have set; with no result the app reports
        // the payment as cancelled, which the provider and recharge tests expect.
        PayTask.setResult(null);
    }

    /** Set-up straight at the server: a charge started on this pile; returns its chargeSeq. */
    public static String charge(String pile) throws Exception {
        // The connector id is the pile number with a "C" prefix, e.g. "310101011" gives
        // "C310101011", the same connector the pile-details test uses.
        return Host.post("startCharging", "{\"connectorId\":\"C" + pile + "\"}", BuProcessor.getInstance().getLoginUser().sessionId)
                .getAsJsonObject("data").get("chargeSeq").getAsString();
    }

    /** Set-up straight at the server: stops this charge, so the order waits for payment. */
    public static void stop(String seq) throws Exception {
        Host.post("requestStopCharging", "{\"chargeSeq\":\"" + seq + "\"}", BuProcessor.getInstance().getLoginUser().sessionId);
    }

    /** A short charge on this pile, stopped. */
    public static String unpaidOrder(String pile) throws Exception {
        String seq = charge(pile);
        // Lets the charge run briefly before it is stopped.
        Thread.sleep(1000);
        stop(seq);
        return seq;
    }

    private static OrderPayActivity openPay(String seq) {
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class,
                new Intent().putExtra("chargeSeq", seq)).setup().get();
        // The balance text ending in the currency unit marks the order as loaded, so the pay
        // buttons can be used.
        assertTrue(Host.waitFor(() -> text(pay, R.id.order_balance_tv).endsWith("元")));
        return pay;
    }

    /** Chooses a channel in Dialog_Pay_Choice (0: none) and presses its pay button. */
    private static void payWith(OrderPayActivity pay, int channel) {
        pay.findViewById(R.id.charge_pay_btn).performClick();
        // A one-element array lets the lambda store the fragment it finds, since a captured local
        // must be effectively final.
        Fragment[] dialog = new Fragment[1];
        // Waits until the dialog is both added and has its view, because the channel and pay
        // buttons are looked up in that view.
        assertTrue(Host.waitFor(() -> (dialog[0] = pay.getSupportFragmentManager().findFragmentByTag(Dialog_Pay_Choice.TAG)) != null
                && dialog[0].getView() != null));
        // Channel 0 leaves no channel chosen, the case that must produce the "choose a payment
        // method" toast.
        if (channel != 0) dialog[0].getView().findViewById(channel).performClick();
        dialog[0].getView().findViewById(R.id.pay_btn).performClick();
    }

    public static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps a HeaderViewListAdapter so counts and positions cover only data rows, not header
        // or footer views.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Plays the WeChat app: it answers the PayReq by starting WXPayEntryActivity with a PayResp. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // errCode 0 is read by these tests as success and -2 as a user cancel.
        Host.weChatDelivers(WXPayEntryActivity.class, "YOUR_WECHAT_APP_ID", resp);
    }

    /**
     * Full path: start a charge from the pile screen, watch the charging screen refresh, stop it,
     * pay with balance, then reopen the charge once it is paid.
     */
    @Test
    public void chargingRefreshesAndStopLeadsToPayment() throws Exception {
        login("13800000001", "abc123");
        PileDetail detail = new PileDetail();
        detail.stationName = "外滩源充电站";
        detail.connectorId = "C310101011";
        PileDetailsActivity pile = Robolectric.buildActivity(PileDetailsActivity.class,
                new Intent().putExtra("pileDetails", detail).putExtra("operatorId", "OP3")).setup().get();
        pile.findViewById(R.id.charge_btn).performClick();
        confirm("确定启动充电");
        ChargingActivity charging = Host.next(pile);
        assertTrue(Host.waitFor(() -> text(charging, R.id.charging_power_tv).equals("120.00")));
        String money = text(charging, R.id.charging_money_tv);
        // Each check advances the main looper by five seconds, so the screen's timed refresh can
        // fire; a changed amount shows that polling goes on.
        assertTrue(Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return !text(charging, R.id.charging_money_tv).equals(money);
        }));
        charging.findViewById(R.id.charging_stop_iv).performClick();
        confirm("结束充电");
        OrderPayActivity pay = Host.next(charging);
        assertTrue(Host.waitFor(() -> text(pay, R.id.pay_station_name_tv).equals("站点名称：外滩源充电站")));
        pay.findViewById(R.id.balance_pay_rl).performClick();
        pay.findViewById(R.id.charge_pay_btn).performClick();
        assertTrue(Host.waitFor(pay::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        ChargingActivity again = Robolectric.buildActivity(ChargingActivity.class,
                new Intent().putExtra("chargeSeq", pay.getIntent().getStringExtra("chargeSeq"))).setup().get();
        // A charging screen opened for a paid charge moves on to the order details instead.
        assertTrue(Host.next(again) instanceof OrderDetailsActivity);
    }

    /** Live threads running the charging screen's wave redraw. */
    private static long waves() {
        // Counts live threads with a WaveThread frame on their stack; tests compare against a
        // count taken beforehand, so threads from earlier work don't matter.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().endsWith("ChargingActivity$WaveThread"))).count();
    }

    @Test
    public void chargingRunsOneWaveAndPollsOnAfterAFailedStop() throws Exception {
        login("13800000001", "abc123");
        long waves = waves();
        ActivityController<ChargingActivity> screen = Robolectric.buildActivity(ChargingActivity.class,
                new Intent().putExtra("chargeSeq", charge("310101011"))).setup();
        // Three five-second poll rounds, each left to settle, before the wave count is checked.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(Host.quiet());
        }
        // Exactly one wave thread more than the baseline, even after several refreshes.
        assertTrue(Host.waitFor(() -> waves() == waves + 1));
        // With the server down, the stop request and every later poll fail with a network error.
        Host.server.stop();
        try {
            int toasts = ShadowToast.shownToastCount();
            screen.get().findViewById(R.id.charging_stop_iv).performClick();
            confirm("结束充电");
            // the failed stop's network error, then that of the next poll
            assertTrue(Host.until(() -> ShadowToast.shownToastCount() >= toasts + 2));
            // Tearing the screen down must end its wave thread, bringing the count back to the
            // baseline.
            screen.pause().stop().destroy();
            assertTrue(Host.waitFor(() -> waves() == waves));
        } finally {
            // Restarted in finally so the other tests in the class still have a server even when
            // an assertion fails.
            Host.startServer();
        }
    }

    /**
     * Alipay is paid first with no result (cancel, the screen stays) and then with "9000"
     * (success, the screen closes); WeChat is then paid on a second order with -2 and then 0.
     */
    @Test
    public void providersAnswerIsReportedAndShown() throws Exception {
        login("13800000001", "abc123");
        String seq = unpaidOrder("310101011");
        OrderPayActivity pay = openPay(seq);
        payWith(pay, 0);
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        payWith(pay, R.id.zhifubao_container);
        assertTrue(Host.toastIs("用户取消"));
        assertFalse(pay.isFinishing());
        PayTask.setResult("9000");
        payWith(pay, R.id.zhifubao_container);
        assertTrue(Host.toastIs("支付成功"));
        assertTrue(pay.isFinishing());
        Host.server.markPaid(seq);

        String seq2 = unpaidOrder("310101011");
        OrderPayActivity pay2 = openPay(seq2);
        payWith(pay2, R.id.weixin_container);
        // The pay request's network work settles before the WeChat answer is delivered.
        assertTrue(Host.quiet());
        weChatAnswers(-2);
        assertTrue(Host.toastIs("用户取消"));
        assertFalse(pay2.isFinishing());
        weChatAnswers(0);
        assertTrue(Host.waitFor(pay2::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Host.server.markPaid(seq2);
    }

    @Test
    public void voucherPaysTheOrder() throws Exception {
        login("13800000001", "abc123");
        OrderPayActivity pay = openPay(unpaidOrder("310101011"));
        pay.findViewById(R.id.voucher_pay_rl).performClick();
        CouponActivity coupons = Host.next(pay);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        // The logged-in user has exactly one usable coupon for this order.
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 1));
        shadowOf(list).performItemClick(0);
        // Hands the coupon screen's result back to the pay screen, which then shows the voucher
        // value.
        Host.deliver(coupons, pay);
        assertEquals("5.00元", text(pay, R.id.order_coupon_tv));
        pay.findViewById(R.id.charge_pay_btn).performClick();
        assertTrue(Host.waitFor(pay::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeChecksAmountReportsAnswerAndListsRecords() throws Exception {
        MainActivity main = login("13800000003", "qwe456");
        main.findViewById(R.id.mine_layout).performClick();
        main.findViewById(R.id.my_account_ll).performClick();
        BalanceRechargeActivity recharge = Host.next(main);
        EditText amount = recharge.findViewById(R.id.recharge_money_et);
        // Each pair is an input and the toast it must give: empty, zero, and one over the
        // 999,999.99 cap.
        String[][] cases = {{"", "请输入充值金额!"}, {"0", "充值金额不能小于或等于0,请重新输入!"},
                {"1000000", "充值金额最高为999,999.99元,请重新输入!"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            recharge.findViewById(R.id.balance_recharge_btn).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The amount field trims input as it is typed: "12.345" keeps two decimals as "12.34", a
        // lone "." becomes "0.", and "05" keeps only "0".
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());

        amount.setText("20");
        recharge.findViewById(R.id.balance_recharge_btn).performClick();
        // The recharge order request settles before WeChat's answer arrives.
        assertTrue(Host.quiet());
        weChatAnswers(0);
        assertTrue(Host.waitFor(recharge::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // Opened directly; Alipay with no preset result must report a cancel.
        BalanceRechargeActivity recharge2 = Robolectric.buildActivity(BalanceRechargeActivity.class).setup().get();
        ((EditText) recharge2.findViewById(R.id.recharge_money_et)).setText("30.5");
        recharge2.findViewById(R.id.ali_pay_rl).performClick();
        recharge2.findViewById(R.id.balance_recharge_btn).performClick();
        assertTrue(Host.toastIs("用户取消"));

        recharge2.findViewById(R.id.recharge_record_tv).performClick();
        RechargeRecordActivity records = Host.next(recharge2);
        ListView list = records.findViewById(R.id.recharge_record_list);
        assertTrue(Host.waitFor(() -> rows(list).getCount() == 2));
        // Swipes open the first data row, which sits after the list's header views, and presses
        // its delete button.
        OrderListTest.swipeOpen(list, list.getHeaderViewsCount()).findViewById(R.id.recharge_delete_btn).performClick();
        assertTrue(Host.waitFor(() -> rows(list).getCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsRefreshEndsOnNetworkError() throws Exception {
        login("13800000003", "qwe456");
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        assertTrue(Host.quiet());
        // The header's idle text, to check later that the failed refresh returns to it.
        String idle = text(records, R.id.head_tipsTextView);
        Host.server.stop();
        try {
            // Dragging the list 600 pixels pulls it far enough to start a refresh.
            StationListActivityTest.drag(records.findViewById(R.id.recharge_record_list), 600);
            assertTrue(Host.toastIs("网络未连接，请检查网络设置"));
            // The header is back to its idle text, so the refresh ended rather than staying in
            // progress.
            assertEquals(idle, text(records, R.id.head_tipsTextView));
        } finally {
            Host.startServer();
        }
    }
}
