/*
 * Base activity for the app: onCreate locks portrait, optionally clears other activities,
 * registers with BuProcessor, creates the shared handler and then calls initView, initData and
 * initListener in that order. The loading dialog and its timeout task share that handler, so they
 * work only after onCreate, and onDestroy dismisses before unregistering. Touch dispatch closes
 * the activity on a long right swipe when swipeBackEnabled is set, and resume and pause are
 * reported to MobclickAgent.
 */
package com.bravidor.app.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.bravidor.app.R;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.utils.AppDeviceUtil;
import com.bravidor.app.utils.DialogFactory;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements Handler.Callback {

	public final static String simpleName = BaseActivity.class.getSimpleName();
	/**
	 * Off by default; dispatchTouchEvent and finishOnSwipe both test it, so a subclass must set it
	 * to get swipe-to-close.
	 */
	public boolean swipeBackEnabled = false;
	protected Dialog loadingDialog;
	protected Handler handler;
	private SystemBarTintManager tintManager;
	/**
	 * One shared instance, so removeCallbacks can cancel exactly the task that showLoadingDialog
	 * posted.
	 */
	private final Runnable dismissLoadingTask = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialog();
		}
	};

	/**
	 * Below KitKat nothing changes and tintManager stays null.
	 */
	protected void applySystemBarTint(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
		}
	}

	protected void applyDefaultTint() {
		applySystemBarTint(getResources().getColor(R.color.tint_color));
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initListener();

	/**
	 * Any earlier dialog and its pending timeout are cleared first, so only one dialog is tracked;
	 * a timeout of zero or less means no auto-dismiss.
	 */
	public void showLoadingDialog(int timeout, String text) {
		dismissLoadingDialog();
		loadingDialog = DialogFactory.createLoadingDialog(this, text);
		loadingDialog.show();
		if (timeout > 0) {
			// Cancelled by dismissLoadingDialog, so it closes only the dialog shown with it.
			handler.postDelayed(dismissLoadingTask, timeout);
		}
	}

	/**
	 * NoConnectionError picks the no-connection text; any other error, or null, ends on the
	 * generic network-exception text.
	 */
	public void showNetworkError(VolleyError error) {
		int resId = R.string.error_network_exception;
		if (error instanceof NoConnectionError) {
			resId = R.string.error_network_noconnect;
		} else if (error instanceof NetworkError || error instanceof ServerError) {
			resId = R.string.error_network_exception;
		} else if (error instanceof TimeoutError) {
			resId = R.string.error_network_exception;
		}
		showToast(getResources().getString(resId));
	}

	public String getNetworkErrorMessage(VolleyError error) {
		int resId = R.string.error_network_exception;
		if (error instanceof NoConnectionError) {
			resId = R.string.error_network_noconnect;
		} else if (error instanceof NetworkError || error instanceof ServerError) {
			resId = R.string.error_network_exception;
		} else if (error instanceof TimeoutError) {
			resId = R.string.error_network_exception;
		}
		return getResources().getString(resId);
	}

	public void showLoadingDialogTimed(String text) {
		showLoadingDialog(15 * 1000, text);
	}

	/**
	 * The null and isShowing checks let this run with no dialog open, and the field is cleared
	 * either way.
	 */
	public void dismissLoadingDialog() {
		handler.removeCallbacks(dismissLoadingTask);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	public void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	float downX = 0f;
	float upX = 0f;
	float downY = 0f;
	float upY = 0f;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatch = true;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			upX = ev.getX();
			upY = ev.getY();

			// Example: a 1080 px wide screen gives a 360 threshold, so releasing 400 px right of
			// the press with 40 px vertical drift finishes the activity, and that up event never
			// reaches super.
			if ((upX - downX) > AppDeviceUtil.getScreenWidth(this) / 3 && Math.abs(upY - downY) < 100 && swipeBackEnabled) {
				// 右滑效果
				finishOnSwipe();
			} else {
				dispatch = super.dispatchTouchEvent(ev);
			}
		} else {
			dispatch = super.dispatchTouchEvent(ev);
		}
		return dispatch;
	}

	public void finishOnSwipe() {
		if (swipeBackEnabled) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Clearing runs before this activity adds itself to BuProcessor.
		if(getIntent() != null && getIntent().getBooleanExtra("need_clear_activities", false)) {
			BuProcessor.getInstance().finishAllActivitiesWithLog();
		}
		BuProcessor.getInstance().addActivity(this);
		// Created before the init hooks so they may already show timed loading dialogs.
		handler = new Handler(this);

		initView();
		initData();
		initListener();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage; subclasses
		// override this to handle messages.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Dismissing first drops the pending timeout task and the dialog window before teardown.
		dismissLoadingDialog();
		super.onDestroy();
		BuProcessor.getInstance().removeActivity(this);
	}

	protected void onEventMainThread(GLEvent event) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
