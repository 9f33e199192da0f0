/*
 * Binds AuthCodeLoginActivity's eight package-visible view fields to views looked up by resource
 * id in the given source, and reset sets the same eight back to null. inject has to run after the
 * layout holding these ids is in place.
 */
package com.bravidor.app.ui.activity.startup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class AuthCodeLoginActivity$$ViewInjector {
	/**
	 * findRequiredView throws an error naming the field when an id is missing, so the layout must
	 * contain all eight ids. Each cast assumes the id maps to that widget type; ButterKnife.inject
	 * in the activity's onCreate reaches this method.
	 */
	public static void inject(ButterKnife.Finder finder, final AuthCodeLoginActivity target, Object source) {
		target.toLoginTextView = (TextView) finder.findRequiredView(source, R.id.to_login_tv, "field 'toLoginTextView'");
		target.phoneEditText = (EditText) finder.findRequiredView(source, R.id.phone_login, "field 'phoneEditText'");
		target.authCodeEditText = (EditText) finder.findRequiredView(source, R.id.auth_code_login_et, "field 'authCodeEditText'");
		target.authCodeTextView = (TextView) finder.findRequiredView(source, R.id.code_btn_auth_login, "field 'authCodeTextView'");
		target.loginButton = (Button) finder.findRequiredView(source, R.id.login_btn, "field 'loginButton'");
		target.weChatLoginBtn = (ImageView) finder.findRequiredView(source, R.id.wechat_login_iv, "field 'weChatLoginBtn'");
		target.qqLoginBtn = (ImageView) finder.findRequiredView(source, R.id.qq_login_iv, "field 'qqLoginBtn'");
		target.sinaLoginBtn = (ImageView) finder.findRequiredView(source, R.id.sina_login_iv, "field 'sinaLoginBtn'");
	}

	public static void reset(AuthCodeLoginActivity target) {
		target.toLoginTextView = null;
		target.phoneEditText = null;
		target.authCodeEditText = null;
		target.authCodeTextView = null;
		target.loginButton = null;
		target.weChatLoginBtn = null;
		target.qqLoginBtn = null;
		target.sinaLoginBtn = null;
	}
}
