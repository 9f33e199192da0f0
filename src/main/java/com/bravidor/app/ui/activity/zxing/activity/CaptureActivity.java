/*
 * Runs the scanning screen for charging piles. onResume creates a CameraManager and waits for the
 * preview surface. initCamera then opens the camera, starts a CaptureActivityHandler that decodes
 * barcodes and QR codes, and maps the on-screen scan frame to camera pixels in cropRect. A decoded
 * code comes back through handleDecodeResult, which beeps and sends it to the server. The reply
 * either opens a charging, payment or web pile screen and finishes this activity, or restarts
 * scanning after a dialog. An input mode hides the preview and passes a typed code to
 * ChargeOperatorActivity. onPause tears down the handler, timer, beeper and camera, and also turns
 * the torch off.
 */
package com.bravidor.app.ui.activity.zxing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.PileDetail;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.PileDetailBean;
import com.bravidor.app.ui.activity.charge.ChargeOperatorActivity;
import com.bravidor.app.ui.activity.charge.ChargingActivity;
import com.bravidor.app.ui.activity.charge.OrderPayActivity;
import com.bravidor.app.ui.activity.charge.PileDetailsActivity;
import com.bravidor.app.ui.activity.charge.TeldPileActivity;
import com.bravidor.app.ui.activity.zxing.camera.CameraManager;
import com.bravidor.app.ui.activity.zxing.utils.BeepManager;
import com.bravidor.app.ui.activity.zxing.utils.CaptureActivityHandler;
import com.bravidor.app.ui.activity.zxing.utils.InactivityTimer;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.AppDeviceUtil;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 二维码扫描页面
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String logTag = CaptureActivity.class.getSimpleName();

	/**
	 * Null whenever scanning is stopped: initCamera creates it, and onPause and stopScanner quit
	 * it and set it to null.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the surface callback.
	 */
	private boolean hasSurface;

	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private CameraManager cameraManager;

	private ImageView backView;

	private RelativeLayout containerLayout;

	private RelativeLayout cropView;

	private SurfaceView surfaceView = null;

	private ImageView scanLineView;

	private LinearLayout inputContainer;

	private EditText inputEdit;

	private Button inputConfirmButton;

	private LinearLayout switchToScanLayout;

	private ImageView switchToScanIcon;

	private TextView switchToScanText;

	private LinearLayout switchToInputLayout;

	private ImageView switchToInputIcon;

	private TextView switchToInputText;

	private TextView lightText;

	private ImageView lightIcon;

	private LinearLayout lightContainer;

	private String operatorId;

	/**
	 * Stays null until calculateCropRect runs; it is in camera-resolution pixels, not screen
	 * pixels.
	 */
	private Rect cropRect = null;

	/**
	 * 0 means the torch is off and 1 means it is on; only toggleFlashlight changes it.
	 */
	private int flashState = 0;
	
	/**
	 * Holds the PileDetail most recently parsed from a scan reply.
	 */
	private PileDetail pileDetail;
	
	public static Camera cameraInstance = null;
	
	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		// Reads the operatorId extra given by the launching screen.
		operatorId = getIntent().getStringExtra("operatorId");
	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Rect getCropRect() {
		return cropRect;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back: // 返回
			finish();
			break;
		case R.id.input_confirm_btn: // 确认输入
			onInputConfirm();
			break;
		case R.id.switch_to_scan_ll: // 切换到扫码
			switchToScanMode();
			break;
		case R.id.switch_to_input_ll: // 切换到输入
			switchToInputMode();
			break;
		case R.id.light_btn_container: // 切换闪光灯
			toggleFlashlight();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the preview is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);
		backView = (ImageView) findViewById(R.id.left_back);
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLineView = (ImageView) findViewById(R.id.capture_scan_line);

		switchToInputLayout = (LinearLayout) findViewById(R.id.switch_to_input_ll);
		switchToInputText = (TextView) findViewById(R.id.switch_to_input_tv);
		switchToInputIcon = (ImageView) findViewById(R.id.switch_to_input_iv);

		inputContainer = (LinearLayout) findViewById(R.id.input_container);
		inputEdit = (EditText) findViewById(R.id.edit_input);
		inputConfirmButton = (Button) findViewById(R.id.input_confirm_btn);
		switchToScanLayout = (LinearLayout) findViewById(R.id.switch_to_scan_ll);
		switchToScanText = (TextView) findViewById(R.id.switch_to_scan_tv);
		switchToScanIcon = (ImageView) findViewById(R.id.switch_to_scan_iv);

		lightContainer = (LinearLayout) findViewById(R.id.light_btn_container);
		lightText = (TextView) findViewById(R.id.light_btn);
		lightIcon = (ImageView) findViewById(R.id.light_iv);

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// Moves the scan line vertically from one parent height above its place to one parent
		// height below, once every 2 seconds, restarting without end.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1f);
		animation.setDuration(2000L);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLineView.startAnimation(animation);

		backView.setOnClickListener(this);
		lightContainer.setOnClickListener(this);
		switchToInputLayout.setOnClickListener(this);
		switchToScanLayout.setOnClickListener(this);
		inputConfirmButton.setOnClickListener(this);

		applyDefaultTint();
	}

	@Override
	protected void onDestroy() {
		// cameraManager is only assigned in onResume, so this assumes the activity was resumed at
		// least once.
		inactivityTimer.shutdown();
		super.onDestroy();
		cameraManager.turnOffTorch();
	}

	@Override
	protected void onPause() {
		// The handler is quit before the driver closes, so no decode work keeps using a closed
		// camera.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		inactivityTimer.cancel();
		beepManager.close();
		cameraManager.closeDriver();
		// Without a surface, the callback added in onResume is removed, so a late surfaceCreated
		// cannot open the camera while paused.
		if (!hasSurface) {
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
		// Resets the torch state, icon and label to off, so the next resume starts with the light
		// off.
		if (flashState == 1) {
			toggleFlashlight();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new CameraManager is built on each resume because onPause closed the previous driver;
		// clearing captureHandler makes initCamera build a fresh handler.
		cameraManager = new CameraManager(getApplication());
		captureHandler = null;
		// If the surface survived the pause, the camera opens at once; otherwise surfaceCreated
		// opens it.
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		} else {
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
		}
		inactivityTimer.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The warning is only logged; with a null holder, initCamera then throws
		// IllegalStateException.
		if (holder == null) {
			Log.e(logTag, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The flag makes sure the camera is opened only once for each created surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param result
	 *            The contents of the barcode.
	 * @param bundle
	 *            Bundle of parameters to be sent to the next operation.
	 */
	public void handleDecodeResult(String result, Bundle bundle) {

		// Each decode counts as activity for the inactivity timer.
		inactivityTimer.onActivity();

		beepManager.playBeep();

		// The crop size in camera pixels and the decoded text are written into the caller's
		// bundle; this needs cropRect, which initCamera sets before any decoding starts.
		bundle.putInt("width", cropRect.width());
		bundle.putInt("height", cropRect.height());
		bundle.putString("result", result);

		requestPileDetail(result);

	}
	
	/**
	 * The whole PileDetail goes along as an extra, and finishing keeps the scanner out of the back
	 * stack.
	 */
	private void startPileDetails(PileDetail pileDetails) {
		Intent intent = new Intent(this, PileDetailsActivity.class);
		intent.putExtra("pileDetails", pileDetails);
		intent.putExtra("operatorId", pileDetails.operatorId);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Sends the scanned code with the user's phone and device code. Code 0 opens the web pile page
	 * when html5Url is set, otherwise pile details. -1001 and -1002 ask for confirmation, then
	 * open payment or the charging screen. Any other code and network errors confirm, then
	 * restart scanning.
	 */
	private void requestPileDetail(final String qrCode) {
		// The loading dialog is dismissed in both the success listener and the error listener.
		showLoadingDialog(0, "");
		HashMap<String, String> maps = new HashMap<>();
		PileDetailBean bean = new PileDetailBean();
		bean.operatorId = "";
		bean.qrCode = qrCode;
		bean.mobile = BuProcessor.getInstance().getLoginUser().phone;
		bean.deviceCode = AppDeviceUtil.getDeviceCode(this);
		// The bean is serialized to JSON and sent as a single form field named data.
		maps.put("data", JsonUtil.toJson(bean));
		DLog.error(logTag, "mobile: " + bean.mobile + ", deviceCode: " + bean.deviceCode + ", qrCode: " + bean.qrCode );
		GLRequestApi.getInstance().scanCharging(new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(final ResponseData response) {
				dismissLoadingDialog();
				if (response.code == 0) {
					// In each branch a non-empty html5Url wins over the native screen for that
					// branch.
					response.parseData(PileDetail.class);
					pileDetail = (PileDetail) response.parsedData;
					if (!TextUtils.isEmpty(pileDetail.html5Url))
					{
						startTeldPile(pileDetail.html5Url);
					}
					else
					{
						startPileDetails(pileDetail);
					}
				}
				else if (response.code == -1001) { //去支付
					DialogHelper.showConfirmDialog(CaptureActivity.this, response.message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The reply is parsed only after the user confirms the dialog;
							// chargeSeq then selects the order to pay.
							response.parseData(PileDetail.class);
							pileDetail = (PileDetail) response.parsedData;
							if (!TextUtils.isEmpty(pileDetail.html5Url)) {
								startTeldPile(pileDetail.html5Url);
							} else {
								startOrderPay(pileDetail.chargeSeq);
							}
						}
					});
				} else if (response.code == -1002) { //正在充电
					DialogHelper.showConfirmDialog(CaptureActivity.this, response.message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Here chargeSeq selects the charging session already in progress.
							response.parseData(PileDetail.class);
							pileDetail = (PileDetail) response.parsedData;
							if (!TextUtils.isEmpty(pileDetail.html5Url)) {
								startTeldPile(pileDetail.html5Url);
							} else {
								startCharging(pileDetail.chargeSeq);
							}
						}
					});
				}
				else {
					// Any other code shows the server's message, and confirming it resumes
					// scanning so the user can try again.
					DialogHelper.showConfirmDialog(CaptureActivity.this, response.message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							restartScanner();
						}
					});
				}
			}


		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				DialogHelper.showConfirmDialog(CaptureActivity.this, getNetworkErrorMessage(error),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								restartScanner();
							}
						});
			}
		}, maps);
	}
	
	/**
	 * startCharging, startOrderPay and startTeldPile each finish this activity after starting
	 * their screen, so back does not return to the scanner.
	 */
	private void startCharging(String chargeSeq)
	{
		Intent intent = new Intent(CaptureActivity.this, ChargingActivity.class);
		intent.putExtra("chargeSeq", chargeSeq);
		startActivity(intent);
		finish();
	}
	
	private void startOrderPay(String chargeSeq)
	{
		Intent intent = new Intent(CaptureActivity.this, OrderPayActivity.class);
		intent.putExtra("chargeSeq", chargeSeq);
		startActivity(intent);
		finish();
	}
	
	private void startTeldPile(String urlPath)
	{
		Intent intent = new Intent(CaptureActivity.this, TeldPileActivity.class);
		intent.putExtra("url", urlPath);
		startActivity(intent);
		finish();
	}

	/**
	 * Both the OK button and cancelling close the activity, since the screen cannot scan without a
	 * camera.
	 */
	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("相机打开出错，请稍后重试");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}

		});
		builder.show();
	}

	/**
	 * Initialize the camera.
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// The exception is thrown before the try, so the RuntimeException handler below does not
		// catch it.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// An existing handler is reused; onResume and stopScanner null it first, so a new one
			// is built after pause or restart. The two mode flags are combined with OR so both
			// barcode kinds are decoded.
			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(this, cameraManager, CaptureActivityHandler.BARCODE_MODE | CaptureActivityHandler.QRCODE_MODE);
			}

			// This runs after openDriver because it needs the camera resolution.
			calculateCropRect();
		} catch (IOException ioe) {
			// Any open or setup failure is logged and then shown through a dialog that closes the
			// activity.
			Log.w(logTag, ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Log.w(logTag, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	private void calculateCropRect() {
		// Camera x and y are swapped against screen width and height, as the preview is treated as
		// portrait. For example, with camera x=1920 and y=1080, a 720x1280 container, and a frame
		// at (240,600) sized 600x600: x=240*1080/720=360, y=600*1920/1280=900, width=900,
		// height=900, giving Rect(360,900,1260,1800).
		int cameraHeight = cameraManager.getCameraResolution().y;
		int cameraWidth = cameraManager.getCameraResolution().x;

		int[] location = new int[2];
		cropView.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
		int viewX = location[0];
		// Window coordinates include the status bar, so its height is removed before the y value
		// is scaled against the container height.
		int viewY = location[1] - getStatusBarHeight(); // 减去状态栏高度

		int cropWidth = cropView.getWidth(); // 扫描框的宽高
		int cropHeight = cropView.getHeight();
		int containerWidth = containerLayout.getWidth(); // 布局容器的宽高
		int containerHeight = containerLayout.getHeight();
		// Integer math multiplies before dividing, so the only precision lost is the final
		// truncation.
		int x = viewX * cameraHeight / containerWidth; // 根据比例转化
		int y = viewY * cameraWidth / containerHeight;
		int width = cropWidth * cameraHeight / containerWidth;
		int height = cropHeight * cameraWidth / containerHeight;
		cropRect = new Rect(x, y, width + x, height + y); // 这里的cropRect是为后面decode截图做准备的
	}

	// 获取状态栏高度
	private int getStatusBarHeight() {
		// The dimen id is read by reflection from the platform's internal resource class; any
		// failure is swallowed and 0 is returned, which leaves viewY unadjusted.
		Class<?> dimenClass = null;
		Object dimens = null;
		Field field = null;
		int resourceId = 0, statusBarHeight = 0;
		try {
			dimenClass = Class.forName("com.android.internal.R$dimen");
			dimens = dimenClass.newInstance();
			field = dimenClass.getField("status_bar_height");
			resourceId = Integer.parseInt(field.get(dimens).toString());
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	// 切换闪光灯
	private void toggleFlashlight() {
		// The state flips first, and then the branch applies it: 0 shows the closed icon and turns
		// the torch off, 1 does the reverse.
		flashState = flashState == 0 ? 1 : 0;
		if (flashState == 0) {
			lightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.flashlight_close));
			lightText.setText("开灯");
			lightText.setTextColor(getResources().getColor(R.color.txt_color_c1c0c0));
			cameraManager.turnOffTorch();
		} else {
			lightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.flashlight_open));
			cameraManager.turnOnTorch();
			lightText.setText("关灯");
			lightText.setTextColor(getResources().getColor(R.color.txt_color_60b649));
		}
	}

	private void onInputConfirm() {
		// Input that is only spaces counts as empty and shows a toast; otherwise the trimmed text
		// is sent on as qrCode.
		if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "数据不能为空", Toast.LENGTH_SHORT).show();
		} else {
			openChargeOperator();
		}
	}

	// 通过异常重新启动扫码服务
	private void restartScanner() {
		// stopScanner nulls the handler, so initCamera builds a new one on the preview's holder
		// before the timer restarts.
		stopScanner();
		Log.d(logTag, "hasSurface " + hasSurface);
		initCamera(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
		inactivityTimer.start();
	}

	private void stopScanner() {
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		inactivityTimer.cancel();
	}

	// 切换到输入
	private void switchToInputMode() {
		// 切换图标选中状态
		switchToScanIcon.setBackgroundResource(R.drawable.qrcode_noselected);
		switchToScanText.setTextColor(getResources().getColor(R.color.txt_color_a0a0a0));
		switchToInputIcon.setBackgroundResource(R.drawable.hand_on);
		switchToInputText.setTextColor(getResources().getColor(R.color.txt_color_419ff3));

		inputContainer.setVisibility(View.VISIBLE); // 显示输入框布局
		containerLayout.setVisibility(View.GONE); // 隐藏cropView布局
		if (flashState == 1) {
			// 如果先前已经打开闪光灯，那么切换后关闭闪光灯
			toggleFlashlight();
		}
	}

	/**
	 * The reverse of switchToInputMode, except the torch stays off until the user toggles it
	 * again.
	 */
	private void switchToScanMode() {
		switchToScanIcon.setBackgroundResource(R.drawable.qrcode_selected);
		switchToScanText.setTextColor(getResources().getColor(R.color.txt_color_419ff3));
		switchToInputIcon.setBackgroundResource(R.drawable.hand);
		switchToInputText.setTextColor(getResources().getColor(R.color.txt_color_a0a0a0));

		inputContainer.setVisibility(View.GONE); // 隐藏输入框布局
		containerLayout.setVisibility(View.VISIBLE); // 显示cropView布局
	}

	/**
	 * Finishes after starting, so pressing back from the operator screen skips the scanner.
	 */
	private void openChargeOperator() {
		Intent intent = new Intent(this, ChargeOperatorActivity.class);
		intent.putExtra("qrCode", inputEdit.getText().toString().trim());
		startActivity(intent);
		finish();
	}

}
