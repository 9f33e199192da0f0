/*
 * Drives the "mine" screen through one shared instance that holds the last activity passed to
 * init, along with the views found on that activity. initView caches the views, and initListener
 * routes their clicks to onClick. refresh either fills in logged-out defaults or fetches the
 * profile, and showUserInfo writes that profile into the views. The login state is read from
 * BuProcessor's LoginUser: a blank sessionId means logged out. onClick checks that state before
 * opening any page that needs a login.
 */
package com.bravidor.app.ui.activity.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.bean.APIUpdate;
import com.bravidor.app.bean.APIUserInfo;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.requestbean.UpdateBean;
import com.bravidor.app.service.UpdateService;
import com.bravidor.app.ui.activity.charge.BalanceRechargeActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.myself.mycar.AddCarActivity;
import com.bravidor.app.ui.activity.myself.mycoupon.VoucherActivity;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.AppDeviceUtil;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.ItemView;

import java.util.HashMap;

/**
 * Drives the "mine" screen views of whichever activity was set last. Call init first, then
 * initView, then initListener. Every network callback casts the activity to MainActivity, so only
 * a MainActivity may be passed.
 */
public class MyHelpUtil implements OnClickListener{

	public static final String TAG = MyHelpUtil.class.getSimpleName();
	private FragmentActivity activity;
	private Context context;
	// 标记是否为自动加载
	private boolean autoLoad = true;
	/**
	 * 判断是否正在显示
	 */
	private boolean showing = false;

	private LinearLayout loginLayout, myInfoLayout, couponLayout, accountLayout;
	private TextView accountView, couponView;
	private CircleImageView userHeadImage;
	private TextView userNameView;
	private TextView helpAppTv;
	private Button unLoginButton;
	private TextView helpCarTv;
	private TextView helpChargeTv;
	private ItemView recordItem;
	private ItemView keepItem;
	private ItemView contactUsItem;
	private ItemView carInfoItem;
	private ItemView updateItem;
	
	/**
	 * Created lazily. The second null check inside the lock stops two threads that both passed the
	 * first check from each creating an instance.
	 */
	private static MyHelpUtil sInstance;
	public static MyHelpUtil getInstance() {
		if(sInstance==null){
			synchronized (MyHelpUtil.class) {
				if(sInstance==null){
					sInstance = new MyHelpUtil();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 显示apk更新对话框
	 */
	private void showUpdateDialog(final APIUpdate update) {
		// The confirm listener starts UpdateService with the download URL under the extra
		// "Key_Down_Url". The second listener is empty, so declining does nothing in this class.
		DialogHelper.showContinueDialog(activity, "温馨提示", "有新版本"
				+ update.version, new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) activity).showToast("开始后台下载...");
				// 启动服务下载新版本
				String url = update.updateUrl;
				Intent intent = new Intent(activity, UpdateService.class);
				intent.putExtra("Key_Down_Url", url);
				activity.startService(intent);
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void showUserInfo(APIUserInfo info){
		// A fresh LoginUser is built from the profile response, and only the sessionId is carried
		// over from the current user. Any other field of the previous LoginUser is not copied into
		// the new one.
		LoginUser loginUser = new LoginUser();
		loginUser.sessionId = BuProcessor.getInstance().getLoginUser().sessionId;
		loginUser.phone = info.mobile;
		loginUser.userAvatar = info.userAvatar;
		loginUser.userName = info.userName;
		loginUser.loginName = info.loginName;
		BuProcessor.getInstance().setLoginUser(loginUser);
		userNameView.setVisibility(View.VISIBLE);
		unLoginButton.setVisibility(View.GONE);
		myInfoLayout.setVisibility(View.VISIBLE);
		// top_img is the same default image that refresh sets when logged out.
		ImageLoader.getInstance().displayImage(info.userAvatar,
				userHeadImage,
				ImageLoaderUtil.buildDisplayOptions(R.drawable.top_img));
		userNameView.setText(info.userName);
		// Appending an empty string turns the count into a CharSequence, so setText can never read
		// it as a string resource id.
		accountView.setText(StringUtil.formatDecimal(2, info.balanceMoney));
		couponView.setText(info.couponNum + "");
	}
	
	/**
	 * A title or qnaType extra is added only when it is not blank. Callers pass "" to leave one
	 * out; for example, the login row passes "", "" and the intent gets no extras.
	 */
	private void startPage(Class<? extends Activity> clazz, String title,
			String qnaType) {
		Intent intent = new Intent(activity, clazz);
		if (!StringUtil.isBlank(title)) {
			intent.putExtra("title", title);
		}
		if (!StringUtil.isBlank(qnaType)) {
			intent.putExtra("qnaType", qnaType);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Fetches the logged-in user's profile. refresh only calls this when sessionId is not
	 * blank.
	 */
	private void loadUserInfo(){
		((MainActivity) activity).showLoadingDialogTimed("");
		// The request is sent with an empty parameter map.
		HashMap<String, String> map = new HashMap<String, String>();
		GLRequestApi.getInstance().requestUserInfo(
				new Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						((MainActivity) activity).dismissLoadingDialog();
						// Code 0 with parsed data updates the views, and code -1 shows the server
						// message. Any other code, or a null parse result, only closes the loading
						// dialog and leaves the views as they were.
						if (response.code == 0) {
							response.parseData(APIUserInfo.class);
							APIUserInfo userInfo = (APIUserInfo) response.parsedData;
							if (userInfo != null) {
								showUserInfo(userInfo);
							}
						} else if (response.code == -1) {
							((MainActivity) activity).showToast(response.message);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((MainActivity) activity).dismissLoadingDialog();
						((MainActivity) activity).showNetworkError(error);
					}
				}, map);
	}
	
	private void checkUpdate() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The installed versionName is sent as JSON under the "data" key.
		UpdateBean updateBean = new UpdateBean();
		updateBean.version = AppDeviceUtil.getVersionName(activity);
		map.put("data", JsonUtil.toJson(updateBean));
		GLRequestApi.getInstance().checkVersion(
				new Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						if (response.code == 0) {
							response.parseData(APIUpdate.class);
							APIUpdate update = (APIUpdate) response.parsedData;
							// A missing response body or an empty updateUrl means there is nothing
							// to download, so the user only gets a toast.
							if (update==null
									|| TextUtils.isEmpty(update.updateUrl)) {
								// 当前已经是最新版本无需更新
								((MainActivity) activity).showToast("当前已是最新版本无需更新");
							} else {
								// 显示更新对话框
								showUpdateDialog(update);
							}

						} else if (response.code == -1) {
							((MainActivity) activity).showToast(response.message);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						((MainActivity) activity).showNetworkError(error);
					}
				}, map);
	}
	
	
	/**
	 * Calling init again replaces the stored activity. The application context is kept for the
	 * string resource lookups in onClick.
	 */
	public void init(FragmentActivity activity){
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}
	
	public void setNeedRefresh(boolean needRefresh){
		autoLoad = needRefresh;
	}
	
	/**
	 * The layout containing these ids must already be set on the activity. An id that is missing
	 * leaves its field null, and initListener or refresh would then fail with a
	 * NullPointerException.
	 */
	public void initView(){
		loginLayout= (LinearLayout) activity.findViewById(R.id.login_ll);
		myInfoLayout= (LinearLayout) activity.findViewById(R.id.my_info_ll);
		couponLayout= (LinearLayout) activity.findViewById(R.id.my_coupon_ll);
		accountLayout= (LinearLayout) activity.findViewById(R.id.my_account_ll);
		accountView= (TextView) activity.findViewById(R.id.my_account_tv);
		couponView= (TextView) activity.findViewById(R.id.my_coupon_tv);
		userHeadImage=(CircleImageView) activity.findViewById(R.id.user_head_iv);
		userNameView=(TextView) activity.findViewById(R.id.mine_user_name);
		helpAppTv=(TextView) activity.findViewById(R.id.help_app_tv);
		unLoginButton=(Button) activity.findViewById(R.id.un_login_btn);
		helpCarTv= (TextView) activity.findViewById(R.id.help_car_tv);
		helpChargeTv= (TextView) activity.findViewById(R.id.help_charge_tv);
		keepItem= (ItemView) activity.findViewById(R.id.niv_my_keep);
		recordItem= (ItemView) activity.findViewById(R.id.niv_record);
		carInfoItem= (ItemView) activity.findViewById(R.id.niv_car_info);
		contactUsItem= (ItemView) activity.findViewById(R.id.niv_contact_us);
		updateItem= (ItemView) activity.findViewById(R.id.niv_update);
	}
	
	public void setShowing(boolean showing){
		this.showing = showing;
	}
	
	/**
	 * Relies on initView having filled every field. All of these views share onClick, which tells
	 * them apart by view id.
	 */
	public void initListener(){
		helpAppTv.setOnClickListener(this);
		helpCarTv.setOnClickListener(this);
		helpChargeTv.setOnClickListener(this);
		recordItem.setOnClickListener(this);
		keepItem.setOnClickListener(this);
		contactUsItem.setOnClickListener(this);
		carInfoItem.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		updateItem.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
	}
	
	public void initData(){
		// The update row shows the installed versionName as its right-hand text.
		updateItem.setRightText(AppDeviceUtil.getVersionName(activity));
	}
	public boolean isShowing(){
		return showing;
	}
	/**
	 * The logged-out branch resets the avatar, balance and coupon count to fixed defaults. The
	 * logged-in branch changes nothing right away; the views update only when loadUserInfo's
	 * callback reaches showUserInfo.
	 */
	public void refresh() {
		LoginUser loginUser = BuProcessor.getInstance().getLoginUser();
		if (StringUtil.isBlank(loginUser.sessionId)) {
			myInfoLayout.setVisibility(View.VISIBLE);
			userNameView.setVisibility(View.GONE);
			unLoginButton.setVisibility(View.VISIBLE);
			userHeadImage.setImageResource(R.drawable.top_img);
			accountView.setText("0.00");
			couponView.setText("0");
		} else {
			loadUserInfo();
		}
	}

	@Override
	public void onClick(View view) {
		// Each page that needs a login follows the same pattern. A blank sessionId shows a message
		// dialog whose button opens LoginNewActivity, and otherwise the target page opens.
		switch (view.getId()) {
		case R.id.login_ll:
			LoginUser loginUser = BuProcessor.getInstance().getLoginUser();
			if (StringUtil.isBlank(loginUser.sessionId)) {
				startPage(LoginNewActivity.class, "", "");
			} else {
				startPage(PersonalDataActivity.class, "", "");
			}
			break;
		case R.id.niv_update:
			// While UpdateService is running, a timed loading dialog is shown instead of a new
			// version check, so no second download is started from here.
			if (BuProcessor.isServiceRunning(activity, UpdateService.class)) {
				((MainActivity) activity).showLoadingDialogTimed("正在下载更新");
			} else {
				checkUpdate();
			}
			break;
		case R.id.my_account_ll:
			LoginUser accountUser = BuProcessor.getInstance().getLoginUser();
			if (StringUtil.isBlank(accountUser.sessionId)) {
				DialogHelper.showMessageDialog(activity, "温馨提示",
						"该功能只有在登录状态下可用，\n请先登录",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								startPage(LoginNewActivity.class, "", "");
							}
						});
			} else {
				startPage(BalanceRechargeActivity.class, "", "");
			}
			break;
		case R.id.my_coupon_ll:
			LoginUser couponUser = BuProcessor.getInstance().getLoginUser();
			if (StringUtil.isBlank(couponUser.sessionId)) {
				DialogHelper.showMessageDialog(activity, "温馨提示",
						"该功能只有在登录状态下可用，\n请先登录",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								startPage(LoginNewActivity.class, "", "");
							}
						});
			} else {
				startPage(VoucherActivity.class, "", "");
			}
			break;
		case R.id.niv_record:
			LoginUser recordUser = BuProcessor.getInstance().getLoginUser();
			if (StringUtil.isBlank(recordUser.sessionId)) {
				DialogHelper.showMessageDialog(activity, "温馨提示",
						"该功能只有在登录状态下可用，\n请先登录",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								startPage(LoginNewActivity.class, "", "");
							}
						});
			} else {
				// The records page gets its title from a string resource and no qnaType.
				startPage(OrderListActivity.class,
						context.getResources().getString(R.string.consume_records),
						"");
			}
			break;
		case R.id.niv_my_keep:
			LoginUser keepUser = BuProcessor.getInstance().getLoginUser();
			if (StringUtil.isBlank(keepUser.sessionId)) {
				DialogHelper.showMessageDialog(activity, "温馨提示",
						"该功能只有在登录状态下可用，\n请先登录",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								startPage(LoginNewActivity.class, "", "");
							}
						});
			} else {
				startPage(MyKeepActivity.class, "", "");
			}
			break;
		case R.id.niv_car_info:
			LoginUser carUser = BuProcessor.getInstance().getLoginUser();
			if (StringUtil.isBlank(carUser.sessionId)) {
				DialogHelper.showMessageDialog(activity, "温馨提示",
						"该功能只有在登录状态下可用，\n请先登录",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								startPage(LoginNewActivity.class, "", "");
							}
						});
			} else {
				startPage(AddCarActivity.class, "", "");
			}
			break;
		case R.id.niv_contact_us:
			// The contact page is the only listed row that opens without a login check.
			startPage(ContactUsActivity.class, "", "");
			break;

		case R.id.help_app_tv:
			// All three help rows open UseHelp2Activity. They differ only in the title and in the
			// qnaType value: "2", "3" or "4".
			startPage(UseHelp2Activity.class, context.getResources()
					.getString(R.string.about_app), "2");
			break;
		case R.id.help_car_tv:
			startPage(UseHelp2Activity.class, context.getResources()
					.getString(R.string.about_car), "3");
			break;
		case R.id.help_charge_tv:
			startPage(UseHelp2Activity.class, context.getResources()
					.getString(R.string.about_charge), "4");
			break;
		}
	}

}
