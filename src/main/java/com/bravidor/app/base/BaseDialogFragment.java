/*
 * Base dialog fragment: onCreate applies STYLE_NORMAL with dialog_fragment_style, onCreateDialog
 * gives the window a transparent background and makes a back-key press dismiss the fragment, and
 * onCreateView inflates base_dialog_fragment and keeps dialog_frag_container in containerView for
 * subclasses to fill.
 */
package com.bravidor.app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bravidor.app.R;

public class BaseDialogFragment extends DialogFragment {

	protected View contentView;
	protected ViewGroup containerView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Transparent so only the inflated layout's own background is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog,
				int keyCode, KeyEvent event) {
				// Only the back key's down event is consumed and passed to dismiss(); every other key
				// event keeps default handling.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		return dialog;
	}

	/**
	 * Relies on getDialog(), so it must run only once the dialog has been created; below KitKat it
	 * does nothing.
	 */
	protected void applyTranslucentStatusBar() {
		// 4.4及以上版本开启半透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getDialog().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NORMAL;
		int theme = R.style.dialog_fragment_style;
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view itself.
		contentView = inflater.inflate(R.layout.base_dialog_fragment, container, false);
		containerView = (ViewGroup) contentView.findViewById(R.id.dialog_frag_container);
		return contentView;
	}
}
