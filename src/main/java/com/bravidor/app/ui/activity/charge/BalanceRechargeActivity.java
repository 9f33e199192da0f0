/*
 * Lets the user type a recharge amount, pick WeChat Pay or Alipay, and pay it. onClick validates
 * the amount and takes payType from whichever check icon is visible. requestPay then asks the
 * server for an order and either runs Alipay on a worker thread, whose result comes back through
 * payHandler, or sends a WeChat PayReq. A GLEvent with command 19102 arriving through EventBus in
 * onEventMainThread gets the same outcomes as payHandler, and both paths call reportPayResult with
 * the orderNo and payType stored earlier in the flow.
 */
package com.bravidor.app.ui.activity.charge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIOrderInfoTest;
import com.bravidor.app.bean.PayResult;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.requestbean.PayResultBean;
import com.bravidor.app.requestbean.RechargePayBean;
import com.bravidor.app.ui.sns.WXWrapper;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.WXUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so the generated injector can assign them; they stay null until
     * ButterKnife.inject runs in onCreate.
     */
    RelativeLayout inputMoneyRl;
    RelativeLayout weChatPayRl;
    RelativeLayout aliPayRl;

    EditText inputMoneyEt;
    ImageView weChatPayBtn;
    ImageView aliPayBtn;

    Button balanceRechargeBtn;
    TextView rechargeRecordTv;

    /**
     * Set from the order returned to requestPay and sent back by reportPayResult; it is null if a
     * result is reported before any order was received.
     */
    private String orderNo;
    /**
     * "3" for WeChat Pay and "0" for Alipay, chosen in onClick and passed to queryPayResult; if
     * neither check icon is visible it keeps its previous value, which is null at first.
     */
    private String payType;


    /**
     * Posts the channel and amount as JSON under the key "data"; whichever listener runs dismisses
     * the loading dialog shown here. On code 0 the returned order is dispatched by type, and codes
     * other than 0 and -1 only close the dialog.
     */
    private void requestPay(String amount, String type) {
        showLoadingDialog(0, "");

        Map<String, String> params = new HashMap<>();
        RechargePayBean mRechargePayBean = new RechargePayBean();
        mRechargePayBean.channel = type;
        mRechargePayBean.payAmount = amount;
        params.put("data", JsonUtil.toJson(mRechargePayBean));
        Response.Listener<ResponseData> listener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if (responseData.code == 0) {
                    APIOrderInfoTest mOrderInfo = responseData.parseData(APIOrderInfoTest.class);
                    // Stored before dispatching so reportPayResult can name this order whichever
                    // channel finishes.
                    orderNo = mOrderInfo.orderNo;
                    Log.e("从商户服务端获取支付请求的订单信息为:", mOrderInfo.orderInfo);

                    if (type.equals("0")) {
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask mAliPay = new PayTask(BalanceRechargeActivity.this);
                                // payV2 blocks the calling thread until the Alipay flow ends and
                                // then returns its result as a map of strings.
                                Map<String, String> result = mAliPay.payV2(mOrderInfo.orderInfo, true);
                                Log.i("msp", result.toString());

                                // The map goes to payHandler as what 1 because the toasts and
                                // finish() that follow must run on the main thread.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    if (type.equals("3")) {
                        try {
                            // For WeChat the orderInfo string is itself a JSON object from which
                            // the PayReq is built; sendReq returns no payment outcome to this
                            // method.
                            JSONObject json = new JSONObject(mOrderInfo.orderInfo);
                            PayReq request = WXUtil.buildPayReq(json);
                            WXWrapper.createApi(BalanceRechargeActivity.this);
                            WXWrapper.api.sendReq(request);
                        } catch (JSONException e) {
                            Log.e("从商户服务端获取支付请求的订单信息", "异常：" + e.getMessage());
                            Toast.makeText(BalanceRechargeActivity.this, "异常：" + e.getMessage()
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (responseData.code == -1) {
                    showToast(responseData.message);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures close the dialog and show the error without calling
                // reportPayResult.
                dismissLoadingDialog();
                showNetworkError(error);
            }
        };
        GLRequestApi.getInstance().payRecharge(listener, errorListener, params, type);
    }

    /**
     * Initialised while the activity is constructed on the main thread, so handleMessage runs
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 支付宝充值
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String payStatus = payResult.getResultStatus();

                    // The Alipay status string decides the outcome. "9000" reports 0 and finishes,
                    // and "4000" reports 1 and finishes. "6001" reports 1 with a cancel toast but
                    // keeps the screen open, and any other status reports 1 silently and also
                    // stays.
                    if (TextUtils.equals(payStatus, "9000")) {
                        showToast("支付成功");
                        reportPayResult(0);
                        finish();
                    } else {
                        if (TextUtils.equals(payStatus, "4000")) {
                            showToast("支付失败");
                            reportPayResult(1);
                            finish();
                        } else {
                            if (TextUtils.equals(payStatus, "6001")) {
                                reportPayResult(1);
                                showToast("用户取消");
                            } else {
                                reportPayResult(1);
                            }
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * The visible check icon is the only record of the chosen channel; onClick reads these
     * visibilities to set payType.
     */
    private void selectWeChatPay() {
        weChatPayBtn.setVisibility(View.VISIBLE);
        aliPayBtn.setVisibility(View.GONE);
    }

    private void selectAliPay() {
        weChatPayBtn.setVisibility(View.GONE);
        aliPayBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Both callers pass 0 for success and 1 otherwise, and orderType is always 3 here. Only a code
     * 0 reply has an effect: it posts GLEvent 19301 with arg 0 to EventBus subscribers, while
     * other codes and network errors are ignored.
     */
    public void reportPayResult(int opResult) {
        HashMap<String, String> params = new HashMap<>();
        PayResultBean mPayResultBean = new PayResultBean();
        mPayResultBean.orderNo = orderNo;
        mPayResultBean.opResult = opResult;
        mPayResultBean.orderType = 3;
        params.put("data", JsonUtil.toJson(mPayResultBean));

        Response.Listener<ResponseData> listener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData.code == 0) {
                    EventBus.getDefault().post(GLEventFactory.create(19301, 0));
                } else if (responseData.code == -1) {
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };
        GLRequestApi.getInstance().queryPayResult(listener, errorListener, params, payType);
    }

    @Override
    public void initView() {

    }

    /**
     * Needs the injected views; it attaches an input filter to the amount field and routes the
     * five clickable views to onClick.
     */
    @Override
    public void initData() {
        inputMoneyEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputMoneyEt.setHint("");

                // keep at most two decimal places
                if (s.toString().contains(".")) {
                    // Counts the digits after the point: for "12.345" the length is 6 and the
                    // point is at index 2, so 6-1-2=3 exceeds 2 and the text becomes "12.34" with
                    // the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText fires this watcher again with the corrected text, so each rule
                        // runs once more on its own output.
                        inputMoneyEt.setText(s);
                        inputMoneyEt.setSelection(s.length());
                    }
                }

                // A lone point "." becomes "0." with the cursor after it; substring(0) is the
                // whole trimmed string.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    inputMoneyEt.setText(s);
                    inputMoneyEt.setSelection(2);
                }

                // no leading zeros before the integer part
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // Only a point may follow a leading zero: "05" is cut back to "0" with the
                    // cursor at 1, while "0.5" passes; the early return skips the hint update
                    // below.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        inputMoneyEt.setText(s.subSequence(0, 1));
                        inputMoneyEt.setSelection(1);
                        return;
                    }
                }

                if (s.toString().length() > 0) {
                    inputMoneyEt.setHint("");
                } else {
                    // The hint reappears only when the field is empty.
                    inputMoneyEt.setHint("请输入充值金额");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputMoneyRl.setOnClickListener(this);
        weChatPayRl.setOnClickListener(this);
        aliPayRl.setOnClickListener(this);
        balanceRechargeBtn.setOnClickListener(this);
        rechargeRecordTv.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_money_rl:
                // Tapping anywhere on the amount row focuses the field and forces the soft
                // keyboard open.
                if (!inputMoneyEt.isFocused()) {
                    inputMoneyEt.requestFocus();
                }
                InputMethodManager inputMethodManager = ((InputMethodManager) inputMoneyEt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                if (inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(inputMoneyEt, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.wechat_pay_rl:
                selectWeChatPay();
                break;
            case R.id.ali_pay_rl:
                selectAliPay();
                break;
            case R.id.balance_recharge_btn:
                String payPrice = inputMoneyEt.getText().toString().trim();
                // Empty input is rejected before parsing. After that, "0" or "0." fails the zero
                // check and "1000000" exceeds 999999.99, while "50" passes.
                if (payPrice.length() < 1) {
                    showToast("请输入充值金额!");
                } else {
                    Double payM = Double.parseDouble(payPrice);
                    if (payM <= 0) {
                        showToast("充值金额不能小于或等于0,请重新输入!");
                    } else if (payM > Double.parseDouble("999999.99")) {
                        showToast("充值金额最高为999,999.99元,请重新输入!");
                    } else {
                        // WeChat is checked first, so it wins if both icons are visible.
                        if (weChatPayBtn.getVisibility() == View.VISIBLE) {
                            payType = "3";
                        } else if (aliPayBtn.getVisibility() == View.VISIBLE) {
                            payType = "0";
                        }
                        // The trimmed text is sent as typed rather than the parsed double, so
                        // "50.5" goes out as "50.5".
                        requestPay(payPrice, payType);
                    }
                }
                break;
            case R.id.recharge_record_tv:
                Intent intent = new Intent(BalanceRechargeActivity.this, RechargeRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and injection come before super.onCreate, so any setup the base class performs
        // there already sees bound view fields.
        setContentView(R.layout.ac_balance_recharge);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();

        // This registration, paired with the unregistration in onDestroy, lets onEventMainThread
        // receive events while this screen exists.
        EventBus.getDefault().register(BalanceRechargeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BalanceRechargeActivity.this);
    }

    /**
     * Only command 19102 is handled. arg1 values 0, -1 and -2 map to the same success, failure and
     * cancel outcomes as payHandler, and any other value reports 1 silently without finishing.
     */
    @Override
    public void onEventMainThread(GLEvent event) {
        DLog.error(simpleName, event.toString());
        switch (event.command) {
            case 19102:
                if (event.arg1 == 0) {
                    showToast("支付成功");
                    reportPayResult(0);
                    finish();
                } else if (event.arg1 == -1) {
                    showToast("支付失败");
                    reportPayResult(1);
                    finish();
                } else if (event.arg1 == -2) {
                    reportPayResult(1);
                    showToast("用户取消");
                } else {
                    reportPayResult(1);
                }
                break;

            default:
                break;
        }
    }
}
