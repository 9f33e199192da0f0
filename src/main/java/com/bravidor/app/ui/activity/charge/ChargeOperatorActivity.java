/*
 * Shows a panel listing charging operators and turns the user's choice plus the scanned qrCode
 * into the next screen. initListener loads the operators. Tapping a row stores its operatorId and
 * calls loadPileDetail, whose response code chooses between a web page, pile details, order
 * payment, an ongoing charge or closing. The OK button instead opens the QR scanner with the
 * chosen operatorId, and a tap on the root outside the panel closes the screen. Each navigation
 * started here also finishes this activity.
 */
package com.bravidor.app.ui.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIOperator;
import com.bravidor.app.bean.Operator;
import com.bravidor.app.bean.PileDetail;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.PileDetailBean;
import com.bravidor.app.ui.activity.zxing.activity.CaptureActivity;
import com.bravidor.app.ui.adapters.ChargeOperatorAdapter;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.AppDeviceUtil;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChargeOperatorActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLl;
    LinearLayout rootOperatorLl;
    ListView operatorLv;
    Button resetBtn;
    Button okBtn;

    /**
     * Read from the launching intent in initView and sent with the pile-detail request.
     */
    private String qrCode;
    /**
     * Set by a list click and cleared by resetSelection; confirmOperator refuses to continue while
     * it is blank.
     */
    private String operatorId;
    /**
     * Holds the loaded list; list positions index straight into operatorInfo.operators.
     */
    private APIOperator operatorInfo;
    private PileDetail pileDetail;

    private ChargeOperatorAdapter operatorAdapter;

    /**
     * Passes the whole PileDetail as an extra, so it must be serializable or parcelable, together
     * with the chosen operatorId.
     */
    private void startPileDetails(PileDetail details) {
        Intent intent = new Intent(ChargeOperatorActivity.this, PileDetailsActivity.class);
        intent.putExtra("pileDetails", details);
        intent.putExtra("operatorId", operatorId);
        startActivity(intent);
        finish();
    }

    /**
     * Only the first call builds the adapter from operators. Later calls just refresh it, so they
     * redraw the list the adapter already holds rather than the argument.
     */
    private void showOperators(ArrayList<Operator> operators) {
        if (operatorAdapter == null) {
            operatorAdapter = new ChargeOperatorAdapter(ChargeOperatorActivity.this, operators);
            operatorLv.setAdapter(operatorAdapter);
        } else {
            operatorAdapter.notifyDataSetChanged();
        }
    }

    private void startTeldPile(String html5Url) {
        Intent intent = new Intent(ChargeOperatorActivity.this, TeldPileActivity.class);
        intent.putExtra("url", html5Url);
        startActivity(intent);
        finish();
    }

    private void startOrderPay(String seq) {
        Intent intent = new Intent(ChargeOperatorActivity.this, OrderPayActivity.class);
        intent.putExtra("chargeSeq", seq);
        startActivity(intent);
        finish();
    }

    private void startCharging(String seq) {
        Intent intent = new Intent(ChargeOperatorActivity.this, ChargingActivity.class);
        intent.putExtra("chargeSeq", seq);
        startActivity(intent);
        finish();
    }

    /**
     * Requests the operators with no parameters. Code 0 shows the list, code -1 shows the message
     * and closes, other codes only dismiss the dialog, and a network error also closes the screen.
     */
    private void loadOperators() {
        showLoadingDialog(0, "");

        Map<String, String> params = new HashMap<>();

        Response.Listener<ResponseData> listener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();

                if (responseData.code == 0) {
                    responseData.parseData(APIOperator.class);
                    // parseData stores its result in parsedData, which is read back here.
                    operatorInfo = (APIOperator) responseData.parsedData;
                    showOperators(operatorInfo.operators);
                } else if (responseData.code == -1) {
                    showToast(responseData.message);
                    finish();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
                finish();
            }
        };

        GLRequestApi.getInstance().getScanOperators(listener, errorListener, params);
    }

    private void confirmOperator() {
        // A blank id means nothing was chosen, so the user is asked to pick an operator instead of
        // the scanner opening.
        if (!StringUtil.isBlank(operatorId)) {
            DLog.error("selectId ===", operatorId);
            Intent intent = new Intent(ChargeOperatorActivity.this, CaptureActivity.class);
            intent.putExtra("operatorId", operatorId);
            startActivity(intent);
            finish();
        } else {
            showToast("请选择运营商");
        }
    }

    /**
     * The isChecked flags and operatorId are cleared, and only when an operator was chosen.
     */
    private void resetSelection() {
        if (!StringUtil.isBlank(operatorId)) {
            for (Operator operator : operatorInfo.operators) {
                operator.isChecked = false;
            }
            // operatorId is only non-blank after a list click, which needs a loaded operatorInfo
            // and an existing adapter, so neither is null here.
            operatorAdapter.notifyDataSetChanged();
            operatorId = null;
        }
    }

    /**
     * Sends the chosen operator, the scanned qrCode, the logged-in user's phone and this device's
     * code.
     */
    private void loadPileDetail() {
        showLoadingDialog(0, "");

        Map<String, String> params = new HashMap<>();
        PileDetailBean pileDetailBean = new PileDetailBean();
        pileDetailBean.operatorId = operatorId;
        pileDetailBean.qrCode = qrCode;
        pileDetailBean.mobile = BuProcessor.getInstance().getLoginUser().phone;
        pileDetailBean.deviceCode = AppDeviceUtil.getDeviceCode(ChargeOperatorActivity.this);
        params.put("data", JsonUtil.toJson(pileDetailBean));

        Response.Listener<ResponseData> listener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();

                if (responseData.code == 0) {
                    responseData.parseData(PileDetail.class);
                    pileDetail = (PileDetail) responseData.parsedData;
                    // A non-empty html5Url always takes precedence and opens the web page;
                    // otherwise code 0 leads to the pile details screen.
                    if (!TextUtils.isEmpty(pileDetail.html5Url)) {
                        startTeldPile(pileDetail.html5Url);
                    } else {
                        startPileDetails(pileDetail);
                    }
                } else if (responseData.code == -1001) {

                    // For -1001 and -1002 the server message is shown first, and the payload is
                    // only parsed once the user confirms. -1001 then continues to order payment
                    // and -1002 to the charging screen, each by chargeSeq unless html5Url is set.
                    DialogHelper.showConfirmDialog(ChargeOperatorActivity.this, responseData.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            responseData.parseData(PileDetail.class);
                            pileDetail = (PileDetail) responseData.parsedData;
                            if (!TextUtils.isEmpty(pileDetail.html5Url)) {
                                startTeldPile(pileDetail.html5Url);
                            } else {
                                startOrderPay(pileDetail.chargeSeq);
                            }
                        }
                    });
                } else if (responseData.code == -1002) {

                    DialogHelper.showConfirmDialog(ChargeOperatorActivity.this, responseData.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            responseData.parseData(PileDetail.class);
                            pileDetail = (PileDetail) responseData.parsedData;
                            if (!TextUtils.isEmpty(pileDetail.html5Url)) {
                                startTeldPile(pileDetail.html5Url);
                            } else {
                                startCharging(pileDetail.chargeSeq);
                            }
                        }
                    });


                } else if (responseData.code == -1) {

                    // Code -1 shows the message and closes on confirm; other codes only dismiss
                    // the loading dialog.
                    DialogHelper.showConfirmDialog(ChargeOperatorActivity.this, responseData.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors close the screen after the error is shown.
                dismissLoadingDialog();
                showNetworkError(error);
                finish();
            }
        };
        GLRequestApi.getInstance().scanCharging(listener, errorListener, params);
    }

    @Override
    public void initView() {
        // If the launching intent has no such extra this is null and is still sent as-is.
        qrCode = getIntent().getStringExtra("qrCode");
    }

    @Override
    public void initData() {
        rootLl.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // swallow touches so taps inside the panel do not reach the closing root
        rootOperatorLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        operatorLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row immediately requests the pile detail for that operator; this
                // click does not touch the isChecked flags.
                operatorId = operatorInfo.operators.get(position).operatorId;
                loadPileDetail();
            }
        });
    }

    @Override
    public void initListener() {
        loadOperators();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the root close the screen; the panel consumes touches inside it before they
            // get here.
            case R.id.root_operator:
                finish();
                break;
            case R.id.operator_reset_btn:
                resetSelection();
                break;
            case R.id.operator_ok_btn:
                confirmOperator();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate, so base-class setup in onCreate sees them.
        setContentView(R.layout.ac_operator_charge);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
