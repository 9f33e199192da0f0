/*
 * Binds BindPhoneActivity's six package-visible view fields to views found by resource id, and
 * reset sets the same six back to null.
 */
package com.bravidor.app.ui.activity.startup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

public class BindPhoneActivity$$ViewInjector {
	/**
	 * findRequiredView throws, naming the field, if an id is missing, so this must run after the
	 * layout is set. BindPhoneActivity's onCreate reaches it through ButterKnife.inject right
	 * after setContentView.
	 */
	public static void inject(ButterKnife.Finder finder, final BindPhoneActivity target, Object source) {
		target.phoneEditText = (EditText) finder.findRequiredView(source, R.id.phone_bind, "field 'phoneEditText'");
		target.codeEditText = (EditText) finder.findRequiredView(source, R.id.code_bind_et, "field 'codeEditText'");
		target.codeTextView = (TextView) finder.findRequiredView(source, R.id.code_bind_btn, "field 'codeTextView'");
		target.headImageView = (ImageView) finder.findRequiredView(source, R.id.third_head_iv, "field 'headImageView'");
		target.userNameTextView = (TextView) finder.findRequiredView(source, R.id.third_user_name, "field 'userNameTextView'");
		target.bindPhoneButton = (Button) finder.findRequiredView(source, R.id.bind_phone_btn, "field 'bindPhoneButton'");
	}

	public static void reset(BindPhoneActivity target) {
		target.phoneEditText = null;
		target.codeEditText = null;
		target.codeTextView = null;
		target.headImageView = null;
		target.userNameTextView = null;
		target.bindPhoneButton = null;
	}
}
