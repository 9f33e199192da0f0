/*
 * Binds MainActivity's view fields to the views in its layout and later clears them again. inject
 * looks up each layout id through the ButterKnife finder in source, casts the view to the field's
 * declared type and stores it in target. reset sets those same fields back to null.
 * MainActivity.onCreate calls ButterKnife.inject(this) right after setContentView, so the layout
 * has to be in place before inject runs.
 */
package com.bravidor.app.ui.activity.main;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class MainActivity$$ViewInjector {
	/**
	 * Each lookup passes a description naming the target field. findRequiredView raises an error
	 * carrying that text when the id is missing, rather than leaving the field null, so a layout
	 * that drops one of these ids fails here at startup. A view of a different type under the id
	 * makes the cast throw.
	 */
	public static void inject(ButterKnife.Finder finder,
			final com.bravidor.app.ui.activity.main.MainActivity target,
			Object source) {
		// map_layout is the bottom button that MainActivity.onClick matches to open tab 0.
		target.bot1Layout = (RelativeLayout) finder.findRequiredView(source,
				R.id.map_layout, "field 'bot1Layout'");
		target.mineLayout = (RelativeLayout) finder.findRequiredView(source,
				R.id.mine_layout, "field 'mineLayout'");
		target.newsLayout = (RelativeLayout) finder.findRequiredView(source,
				R.id.news_layout, "field 'newsLayout'");
		target.siteListLayout = (RelativeLayout) finder.findRequiredView(
				source, R.id.site_list_layout, "field 'siteListLayout'");
		target.firstImage = (ImageView) finder.findRequiredView(source,
				R.id.first_image, "field 'firstImage'");
		target.secondImage = (ImageView) finder.findRequiredView(source,
				R.id.second_image, "field 'secondImage'");
		target.thirdImage = (ImageView) finder.findRequiredView(source,
				R.id.third_image, "field 'thirdImage'");
		target.siteListImage = (ImageView) finder.findRequiredView(source,
				R.id.site_list_image, "field 'siteListImage'");
		target.firstTxt = (TextView) finder.findRequiredView(source,
				R.id.first_txt, "field 'firstTxt'");
		target.secondTxt = (TextView) finder.findRequiredView(source,
				R.id.second_txt, "field 'secondTxt'");
		target.thirdTxt = (TextView) finder.findRequiredView(source,
				R.id.third_txt, "field 'thirdTxt'");
		target.siteListTxt = (TextView) finder.findRequiredView(source,
				R.id.site_list_txt, "field 'siteListTxt'");
		target.firstRoot = (LinearLayout) finder.findRequiredView(source,
				R.id.root_container1, "field 'firstRoot'");
		target.mLlTwoCode = (LinearLayout) finder.findRequiredView(source,
				R.id.ll_two_code, "field 'mLlTwoCode'");
		// mAddressTv takes the view with id search_input_edit. The activity only uses it as a
		// TextView, writing the chosen place name or the search hint into it.
		target.mAddressTv = (TextView) finder.findRequiredView(source,
				R.id.search_input_edit, "field 'mAddressTv'");
		target.jumpToList = (ImageView) finder.findRequiredView(source,
				R.id.jump_to_list, "field 'jumpToList'");
		target.mLocationBtn = (ImageButton) finder.findRequiredView(source,
				R.id.my_location_btn, "field 'mLocationBtn'");
		target.mSearchContainer = (RelativeLayout) finder.findRequiredView(
				source, R.id.search_container, "field 'mSearchContainer'");
		target.mSelectBtn = (RelativeLayout) finder.findRequiredView(source,
				R.id.my_select_btn, "field 'mSelectBtn'");
		target.mTrafficBtn = (CheckBox) finder.findRequiredView(source,
				R.id.traffic_btn, "field 'mTrafficBtn'");
		target.mLableRoot = (LinearLayout) finder.findRequiredView(source,
				R.id.lable_root, "field 'mLableRoot'");
		target.mOneKeyBtn = (CheckBox) finder.findRequiredView(source,
				R.id.onekey_btn, "field 'mOneKeyBtn'");
		target.mQrCodeBtn = (ImageButton) finder.findRequiredView(source,
				R.id.qrcode_btn, "field 'mQrCodeBtn'");
		target.newsRoot = (LinearLayout) finder.findRequiredView(source,
				R.id.root_container2, "field 'newsRoot'");
		target.mineRoot = (LinearLayout) finder.findRequiredView(source,
				R.id.root_container3, "field 'mineRoot'");
		target.siteListRoot = (FrameLayout) finder.findRequiredView(source,
				R.id.root_container5, "field 'siteListRoot'");
	}

	/**
	 * Nulls every field that inject set, so the activity's references to its views can be
	 * released. Once this has run, any use of these fields in MainActivity throws a
	 * NullPointerException until inject runs again.
	 */
	public static void reset(
			com.bravidor.app.ui.activity.main.MainActivity target) {
		target.bot1Layout = null;
		target.mineLayout = null;
		target.newsLayout = null;
		target.siteListLayout = null;
		target.firstImage = null;
		target.secondImage = null;
		target.thirdImage = null;
		target.siteListImage = null;
		target.firstTxt = null;
		target.secondTxt = null;
		target.thirdTxt = null;
		target.siteListTxt = null;
		target.firstRoot = null;
		target.mLlTwoCode = null;
		target.mAddressTv = null;
		target.jumpToList = null;
		target.mLocationBtn = null;
		target.mSearchContainer = null;
		target.mSelectBtn = null;
		target.mTrafficBtn = null;
		target.mLableRoot = null;
		target.mOneKeyBtn = null;
		target.mQrCodeBtn = null;
		target.newsRoot = null;
		target.mineRoot = null;
		target.siteListRoot = null;
	}
}
