/*
 * Static shortcuts that configure and show a TAlertDialog through one setter chain with fixed
 * button labels; the three short helpers delegate to showCustomDialog or showTitleDialog with
 * preset flags.
 */
package com.bravidor.app.ui.dialogFragments;

import android.content.Context;
import android.view.View;

public class DialogHelper {
    /**
     * No title, and the dialog is not cancelable because the false clickOutDismiss is reused for
     * both flags.
     */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener onConfirm) {
        showTitleDialog(context, message, false, "确定", onConfirm);
    }

    public static void showMessageDialog(Context context, String title, String message, View.OnClickListener onConfirm) {
        // Adds a negative button with no listener.
        showCustomDialog(context, title, message, false, "确定", "取消", onConfirm, null);
    }

    public static void showContinueDialog(Context context, String title, String message, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        showCustomDialog(context, title, message, false, "继续", "取消", onConfirm, onCancel);
    }

    /**
     * setCancelable always gets true here; only the outside-touch behaviour follows
     * clickOutDismiss.
     */
    public static void showCustomDialog(Context context, String title, String message, boolean clickOutDismiss, String positiveText, String negativeText, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        new TAlertDialog(context)
                .build()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setCanceledOnTouchOutside(clickOutDismiss)
                .setPositiveButton(positiveText, onConfirm)
                .setNegativeButton(negativeText, onCancel)
                .apply()
                .show();
    }

    /**
     * Unlike showCustomDialog, clickOutDismiss drives both setCancelable and outside-touch
     * dismissal, and only a positive button is added.
     */
    public static void showTitleDialog(Context context, String message, boolean clickOutDismiss, String positiveText, View.OnClickListener onConfirm) {
        new TAlertDialog(context)
                .build()
                .setMessage(message)
                .setCancelable(clickOutDismiss)
                .setCanceledOnTouchOutside(clickOutDismiss)
                .setPositiveButton(positiveText, onConfirm)
                .apply()
                .show();
    }
}
