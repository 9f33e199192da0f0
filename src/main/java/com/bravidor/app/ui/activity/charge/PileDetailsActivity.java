/*
 * Shows one charging connector's details passed in by the launching screen and lets the user start
 * charging on it. initListener reads the "pileDetails" and "operatorId" intent extras, keeps the
 * connector id and fills the views through bindDetail. Tapping the charge button asks for
 * confirmation, and then requestStartCharge posts the operator and connector ids. A success code
 * opens ChargingActivity with the returned charge sequence and closes this screen, -2001 offers a
 * jump to balance recharge, and -1 shows the server message.
 */
package com.bravidor.app.ui.activity.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIStartCharging;
import com.bravidor.app.bean.PileDetail;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.StartChargeBean;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.ui.dialogFragments.ShowDialog;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.CircleImageView;

import java.util.HashMap;

/**
 * 桩详情
 */
public class PileDetailsActivity extends BaseActivity {

    /**
     * View fields stay package-private so the generated injector in the same package can assign
     * them; they are null until ButterKnife.inject runs in onCreate.
     */
    CircleImageView operatorLogoView;

    TextView operatorNameView;

    TextView stationNameView;

    TextView deviceNumberView;

    TextView deviceTypeView;

    TextView interfaceView;

    TextView gunStateView;

    TextView moneyView;

    TextView serviceFeeView;

    TextView parkFeeView;

    TextView openTimeView;

    Button chargeButton;

    /**
     * Null when the "pileDetails" extra is missing; in that case nothing is bound and connectorId
     * stays null.
     */
    private PileDetail pileDetail;

    /**
     * Taken from the "operatorId" extra and sent unchanged in the start-charge request.
     */
    private String operatorId;

    /**
     * Set by bindDetail and forwarded to ChargingActivity when charging starts.
     */
    private String stationName;

    private String connectorId;

    private APIStartCharging startChargingResult;

    /**
     * 绑定桩信息
     */
    private void bindDetail(PileDetail pile) {
        ImageLoader.getInstance().displayImage(pile.operatorLogo, operatorLogoView, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));

        // Kept in a field, not just displayed, because the start-charge callback later passes it
        // to openChargingActivity.
        stationName = pile.stationName;
        // 运营商名称
        operatorNameView.setText(pile.operatorName);
        // 站名
        if (!StringUtil.isBlank(stationName)) {
            // Each row below follows one pattern: the label plus the value when StringUtil.isBlank
            // reports it non-blank, otherwise the label with 未知. For example, an equipmentId of
            // A01 shows 设备编号:A01.
            stationNameView.setText("站点名称:" + stationName);
        } else {
            stationNameView.setText("站点名称: 未知");
        }

        // 设备编号
        if (!StringUtil.isBlank(pile.equipmentId)) {
            deviceNumberView.setText("设备编号:" + pile.equipmentId);
        } else {
            deviceNumberView.setText("设备编号: 未知");
        }

        // 设备类型
        if (!StringUtil.isBlank(pile.equipmentType)) {
            deviceTypeView.setText("设备类型:" + pile.equipmentType);
        } else {
            deviceTypeView.setText("设备类型: 未知");
        }

        // 充电接口
        if (!StringUtil.isBlank(pile.connectorId)) {
            interfaceView.setText("充电接口:" + pile.connectorId);
        } else {
            interfaceView.setText("充电接口: 未知");
        }

        // 枪状态
        if (!StringUtil.isBlank(pile.connectorStatus)) {
            // Gun state and business hours are shown as raw values, without a label.
            gunStateView.setText(pile.connectorStatus);
        } else {
            gunStateView.setText("未知");
        }

        // 电费
        if (!StringUtil.isBlank(pile.electricityFee)) {
            moneyView.setText("电费: " + pile.electricityFee);
        } else {
            moneyView.setText("电费: 未知");
        }

        // 服务费
        if (!StringUtil.isBlank(pile.serviceFee)) {
            serviceFeeView.setText("服务费: " + pile.serviceFee);
        } else {
            serviceFeeView.setText("服务费: 未知");
        }

        // 停车费
        if (!StringUtil.isBlank(pile.parkFee)) {
            parkFeeView.setText("停车费: " + pile.parkFee);
        } else {
            parkFeeView.setText("停车费: 未知");
        }

        // 开放时间
        if (!StringUtil.isBlank(pile.businessHour)) {
            openTimeView.setText(pile.businessHour);
        } else {
            openTimeView.setText("未知");
        }

    }

    /**
     * Passes the station name and charge sequence with isOrderList false, then finishes this
     * screen so that going back from ChargingActivity does not return to the pile details.
     */
    private void openChargingActivity(String chargeSeq, String stationName) {
        Intent intent = new Intent(this, ChargingActivity.class);
        intent.putExtra("stationName", stationName);
        intent.putExtra("chargeSeq", chargeSeq);
        intent.putExtra("isOrderList", false);
        startActivity(intent);
        finish();
    }

    /**
     * 请求启动充电
     */
    private void requestStartCharge() {
        // Each call puts a new ShowDialog into the inherited loadingDialog field; both callbacks
        // dismiss it only if it is still showing.
        loadingDialog = new ShowDialog(this, R.style.theme_dialog_alert);
        loadingDialog.show();
        HashMap<String, String> param = new HashMap<String, String>();
        StartChargeBean startChargeBean = new StartChargeBean();
        startChargeBean.operatorId = operatorId;
        startChargeBean.connectorId = connectorId;

        // The bean is serialised to JSON and sent as the single "data" parameter.
        param.put("data", JsonUtil.toJson(startChargeBean));
        GLRequestApi.getInstance().startCharging(new Response.Listener<ResponseData>() {
            // Response handling lives in this plain method of the anonymous listener, and
            // onResponse delegates to it.
            public void handleResponse(ResponseData response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Only codes 0, -2001 and -1 get a reaction; any other code just closes the
                // loading dialog.
                if (response.code == 0) {
                    response.parseData(APIStartCharging.class);
                    startChargingResult = (APIStartCharging) response.parsedData;
                    openChargingActivity(startChargingResult.chargeSeq, stationName);
                } else if (response.code == -2001) {
                    // -2001 shows the server message with a 去充值 button, which opens
                    // BalanceRechargeActivity without closing this screen, and a 取消 button whose
                    // listener does nothing.
                    DialogHelper.showCustomDialog(PileDetailsActivity.this, "", response.message, false, "去充值", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PileDetailsActivity.this, BalanceRechargeActivity.class));
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing
                        }
                    });
                } else if (response.code == -1) {
                    DialogHelper.showConfirmDialog(PileDetailsActivity.this, response.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing
                        }
                    });
                }
            }

            @Override
            public void onResponse(ResponseData response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // showNetworkError comes from BaseActivity and reports the Volley error after the
                // dialog is closed.
                showNetworkError(error);
            }
        }, param);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are injected before super.onCreate, so the view fields
        // are already bound when the base class's onCreate runs.
        setContentView(R.layout.ac_pile_detail);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Every tap opens a confirmation dialog, and only its 确定 button calls requestStartCharge.
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showCustomDialog(PileDetailsActivity.this, "", "确定启动充电", false, "确定", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestStartCharge();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // do nothing
                            }
                        });
            }
        });
    }

    @Override
    public void initListener() {
        Intent intent = getIntent();
        // getSerializableExtra returns null if the launcher did not supply a PileDetail under
        // "pileDetails", and the screen then stays unbound.
        pileDetail = (PileDetail) intent.getSerializableExtra("pileDetails");
        operatorId = intent.getStringExtra("operatorId");
        if (pileDetail != null) {
            connectorId = pileDetail.connectorId;
            // 绑定界面
            bindDetail(pileDetail);
        }
    }
}
