/*
 * Shows a charging order and lets the user pay it with a coupon, account balance and, for whatever
 * remains, a third-party channel. initListener reads the order sequence from the intent and loads
 * the order; showChargingOrder fills the screen and stores the total and balance that onClick
 * later uses to compute the amount left to pay. A positive amount opens the channel-choice dialog,
 * whose callback submits the order, while a zero amount is submitted at once. The server reply
 * either ends the flow or yields order info handed to Alipay (channel "0") or WeChat Pay (channel
 * "3"), whose outcome comes back through payHandler or an EventBus event and is reported to the
 * server.
 */
package com.bravidor.app.ui.activity.charge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIChargingOrder;
import com.bravidor.app.bean.APIOrderInfoTest;
import com.bravidor.app.bean.PayResult;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.requestbean.ChargeBean;
import com.bravidor.app.requestbean.OrderPayBean;
import com.bravidor.app.requestbean.PayResultBean;
import com.bravidor.app.ui.activity.myself.mycoupon.CouponActivity;
import com.bravidor.app.ui.dialogFragments.Dialog_Pay_Choice;
import com.bravidor.app.ui.sns.WXWrapper;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.DialogFactory;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.utils.WXUtil;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.ItemView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IBeginPay so the choice dialog can hand the picked channel back through
 * onPayTypeSelected.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, Dialog_Pay_Choice.IBeginPay {
	RelativeLayout voucherPayRl;
	CheckBox voucherPayBtn;
	Button chargeBtn;
	CircleImageView operatorNameIv;
	TextView operatorNameTv;
	TextView stationNameTv;
	TextView chargeSumTv;
	TextView chargeFeeTv;
	TextView deviceTypeTv;
	ItemView orderNumberTv;
	ItemView payChargeFeeTv;
	ItemView payServiceTv;
	ItemView paySumTv;
	TextView couponTv;
	TextView balanceTv;
	RelativeLayout balancePayRl;
	CheckBox balancePayBtn;
	RelativeLayout weChatPayRl;
	ImageView weChatPayBtn;
	RelativeLayout aliPayRl;
	ImageView aliPayBtn;
	private APIChargingOrder chargingOrder;
	/**
	 * Channel of the last non-zero submission; it stays "-1" until submitPayOrder sets it, and
	 * this value is what a zero-amount submission and reportPayResult send.
	 */
	private String payChannel = "-1";
	/**
	 * Coupon discount returned by CouponActivity; zero when no coupon is chosen or after the
	 * coupon row is unchecked.
	 */
	private double discountMoney;
	private String couponId;
	/**
	 * 1 when the balance box was checked at the last charge-button press, else 0; it also decides
	 * whether the second event is posted after a result.
	 */
	private int usingAccountBalance = 0;
	private double moneySum;
	/**
	 * Amount left after coupon and balance, computed in onClick and read again by
	 * onPayTypeSelected, so the dialog callback relies on the charge button having run first.
	 */
	private double payAmount;
	private double balanceMoney;
	private boolean fromOrderList;
	private String chargeSeq;



	/**
	 * The amount goes to the dialog under "payMoney"; nothing is shown once the activity is
	 * finishing.
	 */
	private void showPayChoice(double payMoney) {
		Bundle mBundle = new Bundle();
		mBundle.putDouble("payMoney", payMoney);
		Dialog_Pay_Choice mDialog_pay_choice_dialog = Dialog_Pay_Choice.newInstance(mBundle);
		mDialog_pay_choice_dialog.setBeginPayListener(this);
		if (!isFinishing()) {
			DialogFactory.showDialog(getSupportFragmentManager(), mDialog_pay_choice_dialog, Dialog_Pay_Choice.TAG);
		}
	}

	private void submitPayOrder(final double payAmount, final String channel, final int useBalance) {
		showLoadingDialog(0, "");
		HashMap<String, String> params = new HashMap<>();
		OrderPayBean payBean = new OrderPayBean();
		// Channel is only sent and remembered for a non-zero amount; a fully covered order goes
		// out without one.
		if (payAmount != 0) {
			payBean.channel = channel;
			payChannel = channel;
		}
		if (!StringUtil.isBlank(couponId))
			payBean.couponId = couponId;
		payBean.payAmount = payAmount;
		payBean.chargeSeq = chargeSeq;
		payBean.usingAccountBalance = useBalance;
		params.put("data", JsonUtil.toJson(payBean));
		GLRequestApi.getInstance().payOrder(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData responseData) {
				dismissLoadingDialog();
				if (responseData.code == 0) {
					final APIOrderInfoTest payInfo = responseData.parseData(APIOrderInfoTest.class);
					// A non-blank orderInfo means money is still owed through a third party; a
					// blank one means the server settled the order from coupon and balance, so the
					// screen posts its events and closes.
					if (!StringUtil.isBlank(payInfo.orderInfo)) {
						Log.e("从商户服务端获取支付请求的订单信息为:", payInfo.orderInfo);
						if (channel.equals("0")) {
							// payV2 blocks until the Alipay flow ends, so it runs on its own
							// thread and the result map goes back to the main thread through
							// payHandler as message 1.
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(OrderPayActivity.this);
									Map<String, String> result = alipay.payV2(payInfo.orderInfo, true);
									Log.i("msp", result.toString());
									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									payHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
						if (channel.equals("3")) {
							PayReq req;
							try {
								// For WeChat, orderInfo is a JSON object turned into a PayReq;
								// malformed JSON only shows a toast and leaves the screen open.
								req = WXUtil.toPayReq(new JSONObject(payInfo.orderInfo));
								WXWrapper.createApi(OrderPayActivity.this);
								WXWrapper.api.sendReq(req);
							} catch (JSONException e) {
								Log.e("从商户服务端获取支付请求的订单信息", "异常：" + e.getMessage());
								Toast.makeText(OrderPayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						showToast(responseData.message);
						// Events are posted only when the screen was opened from the order list,
						// and the second one only when balance was used.
						if (fromOrderList) {
							EventBus.getDefault().post(GLEventFactory.create(19101, 0));
							if (useBalance == 1)
								EventBus.getDefault().post(GLEventFactory.create(19301, 0));
						}
						finish();
					}
				} else if (responseData.code == -1) {
					voucherPayBtn.setChecked(false);
					balancePayBtn.setChecked(false);
					couponTv.setVisibility(View.GONE);
					couponTv.setText("");
					showToast(responseData.message);
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				showNetworkError(error);
			}
		}, params, channel);

	}

	/**
	 * Caches balanceMoney and moneySum for the amount calculation and the channel checks; the rest
	 * only fills views. Totals and balance are shown with two decimals via formatDecimal, while
	 * fee and service amounts are shown as received.
	 */
	private void showChargingOrder(APIChargingOrder chargingOrder) {
		balanceMoney = chargingOrder.balanceMoney;
		moneySum = chargingOrder.money;
		ImageLoader.getInstance().displayImage(chargingOrder.operatorLogo, operatorNameIv, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
		operatorNameTv.setText(chargingOrder.operatorName);
		stationNameTv.setText("站点名称：" + chargingOrder.stationName);
		chargeSumTv.setText("充电电量：" + chargingOrder.elect);
		chargeFeeTv.setText("电费：" + chargingOrder.chargingFee);

		if (!StringUtil.isBlank(chargingOrder.equipmentType)) {
			deviceTypeTv.setText("设备类型：" + chargingOrder.equipmentType);
		} else {
			deviceTypeTv.setText("设备类型：未知");
		}

		orderNumberTv.setRightText(chargingOrder.chargeSeq);

		payChargeFeeTv.setRightText(chargingOrder.chargingFee + " 元");
		payServiceTv.setRightText(chargingOrder.serviceMoney + " 元");
		paySumTv.setRightText(StringUtil.formatDecimal(2, chargingOrder.money) + " 元");

		balanceTv.setText(StringUtil.formatDecimal(2, chargingOrder.balanceMoney) + " 元");
	}

	private void loadChargingOrder(String chargingOrderId) {
		showLoadingDialogTimed("");
		HashMap<String, String> params = new HashMap<>();
		ChargeBean chargeBean = new ChargeBean();
		chargeBean.chargeSeq = chargingOrderId;
		params.put("data", JsonUtil.toJson(chargeBean));

		GLRequestApi.getInstance().getOrderDetail(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData responseData) {
				dismissLoadingDialog();
				if (responseData.code == 0) {
					// The parsed order is read back from parsedData and kept in chargingOrder.
					responseData.parseData(APIChargingOrder.class);
					chargingOrder = (APIChargingOrder) responseData.parsedData;
					showChargingOrder(chargingOrder);
				} else if (responseData.code == -1) {
					showToast(responseData.message);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				showNetworkError(error);
			}
		}, params);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// Only wires clicks: the two checkbox rows toggle state, the channel rows switch icons and
		// the charge button computes the amount.
		voucherPayRl.setOnClickListener(this);
		chargeBtn.setOnClickListener(this);
		balancePayRl.setOnClickListener(this);
		weChatPayRl.setOnClickListener(this);
		aliPayRl.setOnClickListener(this);
	}

	@Override
	public void initListener() {
		// The order sequence is required; without it the screen toasts and closes without any
		// request.
		chargeSeq = getIntent().getStringExtra("chargeSeq");
		fromOrderList = getIntent().getBooleanExtra("isOrderList", false);
		if (TextUtils.isEmpty(chargeSeq)) {
			showToast("订单 id 不能为空");
			finish();
		} else {
			loadChargingOrder(chargeSeq);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 200 matches the request started from the coupon row, and 201 is the only result code
		// accepted. A zero discount still stores couponId but leaves the box and label unchanged.
		if (requestCode == 200 && resultCode == 201) {
			couponId = data.getStringExtra("couponId");
			discountMoney = data.getDoubleExtra("discountMoney", 0.00);
			if (discountMoney != 0.00) {
				couponTv.setVisibility(View.VISIBLE);
				voucherPayBtn.setChecked(true);
				couponTv.setText(StringUtil.formatDecimal(2, discountMoney) + "元");
			}
			DLog.error(simpleName, "couponId = " + couponId + "------ discountMoney = " + discountMoney);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wechat_pay_rl:
				selectWechatPay();
				break;
			case R.id.ali_pay_rl:
				selectAliPay();
				break;
			case R.id.balance_pay_rl:
				// Balance can only be switched on while balanceMoney is above zero.
				if (balancePayBtn.isChecked()) {
					balancePayBtn.setChecked(false);
				} else {
					if (balanceMoney > 0) {
						balancePayBtn.setChecked(true);
					} else {
						balancePayBtn.setChecked(false);
						showToast("当前余额小于0，无法使用余额支付");
					}
				}
				break;
			case R.id.voucher_pay_rl:
				// Unchecking clears id and discount; checking instead opens CouponActivity with
				// the order total, and the box is only ticked in onActivityResult when a non-zero
				// discount comes back.
				if (voucherPayBtn.isChecked()) {
					voucherPayBtn.setChecked(false);
					couponTv.setVisibility(View.GONE);
					discountMoney = 0.00;
					couponId = null;
				} else {
					Intent mIntent = new Intent(OrderPayActivity.this, CouponActivity.class);
					mIntent.putExtra("moneySum", moneySum);
					startActivityForResult(mIntent, 200);
				}
				break;
			case R.id.charge_pay_btn:
				// Work out what is left to pay after coupon and account balance
				if (balancePayBtn.isChecked() && voucherPayBtn.isChecked()) {
					payAmount = moneySum - discountMoney;
					if (payAmount <= 0) {
						payAmount = 0.00;
					} else {
						payAmount = payAmount - balanceMoney;
						if (payAmount <= 0)
							payAmount = 0.00;
					}
					usingAccountBalance = 1;
				} else {
					// Here at most one box is checked: balance alone gives total minus balance,
					// floored at 0 (30 - 10 = 20); coupon alone gives total minus discount (30 - 5
					// = 25).
					if (balancePayBtn.isChecked()) {
						DLog.error(simpleName, "payAmount == " + payAmount + " ---- moneySum ==== " + moneySum + "---- accountBalance == " + balanceMoney);
						payAmount = moneySum - balanceMoney;
						if (payAmount < 0)
							payAmount = 0.00;
						usingAccountBalance = 1;
					} else {
						payAmount = moneySum;
						usingAccountBalance = 0;
					}
					if (voucherPayBtn.isChecked()) {
						payAmount = moneySum - discountMoney;
						if (payAmount < 0)
							payAmount = 0.00;
						DLog.error(simpleName, "payAmount == " + payAmount);
					}
				}
				// Rounded to two decimals before the test, so a positive rest opens the channel
				// dialog and zero submits straight away with the stored payChannel.
				payAmount = StringUtil.roundTo2Decimals(payAmount);
				DLog.error(simpleName, "payAmount == " + payAmount);
				if (payAmount > 0.00) {
					showPayChoice(payAmount);
				} else {
					submitPayOrder(payAmount, payChannel, usingAccountBalance);
				}
				break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Layout and view injection happen before super.onCreate, so the view fields are already
		// set when the base class's onCreate runs; the EventBus registration pairs with unregister
		// in onDestroy.
		setContentView(R.layout.ac_order_pay);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);
		applyDefaultTint();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPayTypeSelected(String payType) {
		// Submits the amount and balance flag from the last charge-button press with the channel
		// picked in the dialog.
		submitPayOrder(payAmount, payType, usingAccountBalance);
	}


	/**
	 * opResult is 0 for success and 1 for every other outcome; the request is tagged with
	 * payChannel and network errors are dropped.
	 */
	public void reportPayResult(final int opResult) {
		HashMap<String, String> params = new HashMap<>();
		PayResultBean resultBean = new PayResultBean();
		resultBean.orderNo = chargeSeq;
		resultBean.opResult = opResult;
		resultBean.orderType = 0;
		params.put("data", JsonUtil.toJson(resultBean));
		GLRequestApi.getInstance().queryPayResult(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData responseData) {
				if (responseData.code == 0) {
					if (fromOrderList) {
						EventBus.getDefault().post(GLEventFactory.create(19101, 0));
						if (usingAccountBalance == 1)
							EventBus.getDefault().post(GLEventFactory.create(19301, 0));
					}
				} else if (responseData.code == -1) {

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, params, payChannel);

	}

	// Receives the Alipay result posted from the pay thread
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the Alipay result map. Statuses 9000 and 4000 report and close the
			// screen; 6001 and any other status report 1 but keep the screen open so the user can
			// pay again.
			switch (msg.what) {
				case 1: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						showToast("支付成功");
						reportPayResult(0);
						finish();
					} else if (TextUtils.equals(resultStatus, "4000")) {
						showToast("支付失败");
						reportPayResult(1);
						finish();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						reportPayResult(1);
						showToast("用户取消");
					} else {
						reportPayResult(1);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	public void onEventMainThread(GLEvent event) {
		DLog.error(simpleName, event.toString());
		// Command 19102 is handled with arg1 0, -1 and -2 in the same way as the Alipay statuses
		// in payHandler; other commands are only logged.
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
		}

	}

	private void selectWechatPay() {
		// Only switches which channel icon is shown; the channel actually sent comes from the
		// dialog. When the balance covers the total, the icons stay as they are and a toast is
		// shown.
		if (moneySum <= balanceMoney) {
			showToast("");
		} else {
			weChatPayBtn.setVisibility(View.VISIBLE);
			aliPayBtn.setVisibility(View.GONE);
		}
	}

	private void selectAliPay() {
		// Same balance check as selectWechatPay, showing the Alipay icon instead.
		if (moneySum <= balanceMoney) {
			showToast("");
		} else {
			weChatPayBtn.setVisibility(View.GONE);
			aliPayBtn.setVisibility(View.VISIBLE);
		}
	}

}
