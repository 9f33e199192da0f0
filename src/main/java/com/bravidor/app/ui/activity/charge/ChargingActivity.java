/*
 * Shows the live state of one charging order and follows it until the charge ends. onResume starts
 * a poll loop through the handler: each poll message requests the order status and queues the next
 * poll five seconds later. When an answer marks the order as finished or awaiting payment, the
 * screen hands off to another screen and finishes. Otherwise it shows the readings, a one-second
 * timer counts the charging time up from the server's value, and a background thread redraws the
 * wave each second. Stopping the charge pauses polling and resumes it when the stop does not end
 * the order, and onDestroy tears down all three loops.
 */
package com.bravidor.app.ui.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIChargingOrder;
import com.bravidor.app.bean.APIChargingQuery;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.requestbean.ChargeBean;
import com.bravidor.app.ui.activity.myself.OrderDetailsActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.TitleBarView;
import com.bravidor.app.views.waveview.DynamicWave;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class ChargingActivity extends BaseActivity implements View.OnClickListener {
    /*充电订单*/
    TextView chargingSumTv;
    TextView chargingDeviceNumberTv;
    TextView chargingMoneyTv;
    TextView chargingTimeTv;
    TextView chargingServiceTv;
    TextView chargingVoltageTv;
    TextView chargingCurrentTv;
    TextView chargingPowerTv;
    /*标题*/
    TitleBarView titleBarView;
    /**
     * Order sequence read from the intent; every status, stop and hand-off request uses it.
     */
    private String chargeSeq;
    private String stationName;
    /*充电中*/
    DynamicWave waveView;
    TextView chargingSumDecimalTv;
    ImageView stopIv;
    private APIChargingQuery chargingQuery;
    /*完成或者等待支付*/
    private APIChargingOrder chargingOrder;
    /**
     * A constant, so it can serve as a case label in handleMessage; it identifies the poll
     * message.
     */
    private final int pollMessageId = 1;
    private Timer timer;
    private TimerTask timerTask;
    private Thread animThread;
    /**
     * Seconds of charging shown by the timer. Zero means the timer has not started, and the next
     * shown answer seeds it from chargingTime.
     */
    private int elapsedSeconds;
    /**
     * True when the screen was opened from the order list. It is passed on to the next screen and
     * makes the hand-offs post event 19101 before leaving.
     */
    private boolean isOrderList;

    @Override
    public void initData() {
        stopIv.setOnClickListener(this);
    }


    private AtomicInteger requestCounter = new AtomicInteger(0);

    private void showChargingQuery(APIChargingQuery chargingQuery) {
        // With two decimals, a formatted "12.34" splits into "12" for the large text and "34",
        // shown as ". 34"; an empty part shows the placeholder instead.
        String[] splitData = StringUtil.formatDecimal(2, chargingQuery.elect).split("\\.");
        if (!StringUtil.isEmpty(splitData[0])) {
            chargingSumTv.setText(splitData[0]);
        } else {
            chargingSumTv.setText("- -");
        }
        if (!StringUtil.isEmpty(splitData[1])) {
            chargingSumDecimalTv.setText(". " + splitData[1]);
        } else {
            chargingSumDecimalTv.setText(". - -");
        }
        if (!StringUtil.isEmpty(chargingQuery.equipmentId)) {
            chargingDeviceNumberTv.setText("设备编号：" + chargingQuery.equipmentId);
        } else {
            chargingDeviceNumberTv.setText("设备编号：- -");
        }
        // Each reading is formatted once to test for emptiness and again to display it.
        if (!StringUtil.isEmpty(StringUtil.formatDecimal(2, chargingQuery.chargingFee))) {
            chargingMoneyTv.setText(StringUtil.formatDecimal(2, chargingQuery.chargingFee));
        } else {
            chargingMoneyTv.setText("- -");
        }

        /*这里需要计算时间*/
        if (elapsedSeconds == 0) {
            elapsedSeconds = chargingQuery.chargingTime;
            startTimer();
        }

        if (!StringUtil.isEmpty(StringUtil.formatDecimal(2, chargingQuery.serviceMoney))) {
            chargingServiceTv.setText(StringUtil.formatDecimal(2, chargingQuery.serviceMoney));
        } else {
            chargingServiceTv.setText("- -");
        }
        if (!StringUtil.isEmpty(StringUtil.formatDecimal(2, chargingQuery.voltage))) {
            chargingVoltageTv.setText(StringUtil.formatDecimal(2, chargingQuery.voltage));
        } else {
            chargingVoltageTv.setText("- -");
        }
        if (!StringUtil.isEmpty(StringUtil.formatDecimal(2, chargingQuery.current))) {
            chargingCurrentTv.setText(StringUtil.formatDecimal(2, chargingQuery.current));
        } else {
            chargingCurrentTv.setText("- -");
        }
        if (!StringUtil.isEmpty(StringUtil.formatDecimal(2, chargingQuery.power))) {
            chargingPowerTv.setText(StringUtil.formatDecimal(2, chargingQuery.power));
        } else {
            chargingPowerTv.setText("- -");
        }
        // Started once; later polls leave the running thread alone, and onDestroy interrupts it.
        if (animThread == null) {
            animThread = new Thread(new WaveThread());
            animThread.start();
        }
    }

    /**
     * Example: 3725 seconds gives 1 hour, 125 % 3600 / 60 = 2 minutes and 5 seconds, so
     * "01:02:05". Hours do not wrap at 24, so a long charge can show three hour digits.
     */
    private String formatDuration(int elapsedSeconds) {
        int hours = elapsedSeconds / 3600;
        int minutes = (elapsedSeconds % 3600) / 60;
        int seconds = elapsedSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    private void requestChargingDetail(String mChargeSeq) {
        DLog.debug(simpleName, "requestChargingDetail ===========");
        HashMap<String, String> hashMap = new HashMap<>();
        ChargeBean chargeBean = new ChargeBean();
        chargeBean.chargeSeq = mChargeSeq;
        hashMap.put("data", JsonUtil.toJson(chargeBean));
        GLRequestApi.getInstance().requestChargingQuery(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                // Code 0 carries the order status, and code -1 carries a message to show. Any
                // other code is ignored until the next poll.
                if (response.code == 0) {
                    response.parseData(APIChargingQuery.class);
                    chargingQuery = (APIChargingQuery) response.parsedData;
                    // States "10" and "3" lead to the details and payment screens; any other state
                    // keeps this screen and refreshes it.
                    if (TextUtils.equals(chargingQuery.orderState, "10")) {
                        openOrderDetails(chargeSeq);
                    } else if (TextUtils.equals(chargingQuery.orderState, "3")) {
                        openPayActivity(chargeSeq);
                    } else {
                        showChargingQuery(chargingQuery);
                    }
                } else if (response.code == -1) {
                    showToast(response.message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError(error);
            }
        }, hashMap);
    }

    /**
     * When opened from the order list, posts event 19101 before leaving. This screen finishes, so
     * Back does not return to a finished charge.
     */
    private void openPayActivity(String mChargeSeq) {
        if (isOrderList) {
            EventBus.getDefault().post(GLEventFactory.create(19101, 0));
        }
        Intent intent = new Intent(this, OrderPayActivity.class);
        intent.putExtra("chargeSeq", mChargeSeq);
        intent.putExtra("isOrderList", isOrderList);
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off as openPayActivity, but to the order details screen.
     */
    private void openOrderDetails(String mChargeSeq) {
        if (isOrderList) {
            EventBus.getDefault().post(GLEventFactory.create(19101, 0));
        }
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("chargeSeq", mChargeSeq);
        intent.putExtra("isOrderList", isOrderList);
        startActivity(intent);
        finish();
    }

    @Override
    public void initView() {

    }

    /**
     * Stops polling first so no new poll can redirect the screen while the stop request is in
     * flight; polling resumes when the stop fails.
     */
    private void stopCharging() {
        if (handler.hasMessages(pollMessageId)) {
            handler.removeMessages(pollMessageId);
        }
        // The loading dialog is dismissed in both the success and error callbacks.
        showLoadingDialog(0, "");
        HashMap<String, String> hashMap = new HashMap<>();
        ChargeBean chargeBean = new ChargeBean();
        chargeBean.chargeSeq = chargeSeq;
        hashMap.put("data", JsonUtil.toJson(chargeBean));
        GLRequestApi.getInstance().requestStopCharging(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                // On success the returned order decides the next screen: state "10" opens details,
                // and any other state opens payment.
                if (response.code == 0) {
                    response.parseData(APIChargingOrder.class);
                    chargingOrder = (APIChargingOrder) response.parsedData;
                    if (TextUtils.equals(chargingOrder.orderState, "10")) {
                        openOrderDetails(chargeSeq);
                    } else {
                        openPayActivity(chargeSeq);
                    }
                } else if (response.code == -1) {
                    // Polling resumes only after the user confirms the dialog. The pending message
                    // is cleared first so that only one poll loop runs.
                    DialogHelper.showConfirmDialog(ChargingActivity.this, response.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (handler.hasMessages(pollMessageId)) {
                                handler.removeMessages(pollMessageId);
                            }
                            handler.sendEmptyMessage(pollMessageId);
                        }
                    });
                } else {
                    // Any other code resumes polling at once.
                    handler.sendEmptyMessage(pollMessageId);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
                // A network failure also restarts polling, so the screen keeps tracking an order
                // that may still be charging.
                handler.sendEmptyMessage(pollMessageId);
            }
        }, hashMap);
    }

    private void startTimer() {
        // The task runs on the Timer's background thread but hands its work to the UI thread, so
        // the TextView and elapsedSeconds are only touched there.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 在UI主线程更新TextView显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the current value, then advances it, so the first tick, at delay
                        // 0, shows the server's chargingTime itself.
                        chargingTimeTv.setText(formatDuration(elapsedSeconds++));
                    }
                });
            }
        };
        // Needs the Timer created in initListener; scheduling on a cancelled Timer throws.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void initListener() {
        // The intent extras are read here. Without a sequence there is nothing to poll, so the
        // screen closes at once.
        chargeSeq = getIntent().getStringExtra("chargeSeq");
        stationName = getIntent().getStringExtra("stationName");
        isOrderList = getIntent().getBooleanExtra("isOrderList", false);
        if (TextUtils.isEmpty(chargeSeq)) {
            showToast("订单 id 不能为空");
            finish();
            return;
        }
        if (!StringUtil.isEmpty(stationName)) {
            titleBarView.setText(stationName);
        }
        timer = new Timer();
        //设置抖动值
        DynamicWave.shakeValue = 1200;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Each poll sends one request and queues the next in five seconds, so the loop runs
            // until the message is removed. The request is not awaited, so a slow answer can
            // overlap the next poll.
            case pollMessageId:
                requestChargingDetail(chargeSeq);
                handler.sendEmptyMessageDelayed(pollMessageId, 5000);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charging_stop_iv: {
                // The stop request is sent only after the user confirms; the second listener does
                // nothing.
                DialogHelper.showCustomDialog(ChargingActivity.this, "", "你确定要结束充电", false, "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCharging();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject, which looks the views up in it, so the
        // fields are bound before super.onCreate runs.
        setContentView(R.layout.ac_charging);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending poll ends the poll loop. Cancelling the task and the Timer stops
        // the clock, and interrupting the thread ends the wave loop.
        if (handler.hasMessages(pollMessageId)) {
            handler.removeMessages(pollMessageId);
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (animThread != null) {
            animThread.interrupt();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps a single poll loop if the screen resumes with a poll still queued,
        // and the immediate message refreshes the data on every return.
        if (handler.hasMessages(pollMessageId)) {
            handler.removeMessages(pollMessageId);
        }
        handler.sendEmptyMessage(pollMessageId);
    }

    class WaveThread implements Runnable {
        @Override
        public void run() {
            // The loop checks the interrupt flag on each pass, so onDestroy's interrupt ends it.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during sleep clears the flag, so it is set again here; the loop
                    // then ends after one more redraw.
                    Thread.currentThread().interrupt();
                }
                // postInvalidate can be called from this background thread, and the view redraws
                // on the UI thread.
                waveView.postInvalidate();
            }
        }
    }
}
