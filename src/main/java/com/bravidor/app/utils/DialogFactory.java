/*
 * Builds a non-cancelable loading dialog, and adds or removes DialogFragments by tag through a
 * FragmentManager. In both showDialog and dismissDialog, the fragment found under the given tag is
 * the one replaced or removed.
 */
package com.bravidor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.bravidor.app.R;

/**
 * dialog工具类
 */
public class DialogFactory {

	/**
	 * 加载等待progressbar
	 * 
	 * @param context
	 *            Activity
	 * @param msg
	 *            显示信息（当前未使用）
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View v = inflater.inflate(R.layout.view_loading, null);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_style);
		
		// Outside touches and the normal cancel path are blocked, but the key listener below still
		// lets the back key close the dialog.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(v);

		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Acting only on ACTION_DOWN dismisses once per press. Returning true consumes the
				// event, so the default back handling does not also run.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					loadingDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		return loadingDialog;
	}

	/**
	 * 显示一个 dialog
	 *
	 * @param manager
	 * @param dialog
	 * @param ftag
	 */
	public static void showDialog(FragmentManager manager, DialogFragment dialog, String ftag) {

		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = manager.findFragmentByTag(ftag);
		// Removing the old fragment in the same transaction as the add leaves a single fragment
		// under this tag from this path.
		if (prev != null) {
			ft.remove(prev);
		}

		ft.add(dialog, ftag);
		ft.commit();
	}

	/**
	 * 同步隐藏指定tag的dialog
	 *
	 * @param manager
	 * @param ftag
	 */
	public static void dismissDialog(FragmentManager manager, String ftag) {

		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = manager.findFragmentByTag(ftag);
		if (prev != null) {
			ft.remove(prev);
		} else {
			// When nothing is found under the tag, the begun transaction is dropped without a
			// commit.
			return;
		}

		ft.commit();
	}
}
