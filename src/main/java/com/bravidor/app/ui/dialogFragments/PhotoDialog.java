/*
 * Builds a full-width sheet at the bottom of the screen that offers taking or picking a photo and
 * reports the choice as 1 or 2 through OnClickListener. It wraps a plain Dialog rather than
 * extending one. buildDialog creates that Dialog, so it must be called before setCancelable,
 * setCanceledOnTouchOutside or show, each of which uses it. The setters return this so calls
 * chain, for example new PhotoDialog(ctx).buildDialog().setClickListener(l).show().
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravidor.app.R;

public class PhotoDialog {
    private Context context;
    private Dialog dialog;
    private DisplayMetrics displayMetrics;
    private RelativeLayout rootLayout;
    private OnClickListener clickListener;


    /**
     * Reads the default display's metrics once; buildDialog later uses the width to size the
     * sheet.
     */
    public PhotoDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * type 1 is the take_photo option and 2 the select_photo option.
     */
    public interface OnClickListener{
        public void onOptionSelected(int type);
    }

    public PhotoDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_photo_dialog, null);
        view.setMinimumWidth(displayMetrics.widthPixels);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        TextView cancelTextView = (TextView) view.findViewById(R.id.txt_cancel);
        TextView cameraTextView = (TextView) view.findViewById(R.id.take_photo_tv);
        TextView photoTextView = (TextView) view.findViewById(R.id.select_photo_tv);
        // Both option handlers call clickListener before dismissing, so setClickListener must have
        // run by the time either is tapped. Cancel and taps on the root area close without a
        // callback.
        cameraTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onOptionSelected(1);
                dialog.dismiss();
            }
        });
        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onOptionSelected(2);
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left-bottom gravity with zero offsets and the screen width pins the window to the bottom
        // edge across the whole display.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = displayMetrics.widthPixels;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Works before or after buildDialog, since the handlers read the field only when clicked.
     */
    public PhotoDialog setClickListener(OnClickListener clickListener){
        this.clickListener=clickListener;
        return this;
    }

    public PhotoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PhotoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
