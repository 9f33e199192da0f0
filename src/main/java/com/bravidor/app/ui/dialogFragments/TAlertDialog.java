/*
 * Builds a styled dialog with an optional title, an optional message and one or two buttons. Calls
 * must follow a fixed order. The constructor reads the screen size. build() inflates the layout,
 * hides every part and creates the Dialog. The setters then fill in text and record in the four
 * show flags what should appear. apply() turns those flags into visibility and button backgrounds,
 * and show() displays the dialog. The setters and apply() work on views that exist only after
 * build(), and any part that apply() does not reveal stays hidden.
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.app.R;

/**
 * 说明:自定义AlertDialog
 */
public class TAlertDialog {

    private Context context;
    private Dialog dialog;
    private DisplayMetrics displayMetrics;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;

    /**
     * Set by the setters and read only by applyVisibility(); a flag left false keeps its view
     * hidden, and nothing in this class resets a button flag to false.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    /**
     * Screen metrics are read once here, and build() sizes the dialog from this stored width, not
     * from the width at the time build() runs.
     */
    public TAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public TAlertDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        LinearLayout lLayout_bg = (LinearLayout) view
                .findViewById(R.id.lLayout_bg);


        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Every part starts GONE so that only what applyVisibility() reveals is shown, including
        // the divider that appears only between two buttons.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.TAlertDialogStyle);
        // The 85% width is set on the inner layout, not on the window, and is truncated to an int:
        // on a 1080 px wide screen it gives 918 px.
        dialog.setContentView(view);


        // 设置Dialog宽度为屏幕宽度的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public TAlertDialog setTitle(String title) {
        // A null or empty title clears the flag and leaves the old text in place, so a later empty
        // call hides a title set earlier.
        showTitle = !TextUtils.isEmpty(title);
        if (showTitle)
            txt_title.setText(title);
        return this;
    }

    public TAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, 0, listener);
    }

    /**
     * A textColor of 0 keeps the layout's color. Only the exact empty string falls back to the
     * default label; any other text, null included, goes straight to setText.
     */
    public TAlertDialog setPositiveButton(String text, int textColor, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        if (textColor != 0) btn_pos.setTextColor(textColor);
        // The wrapper dismisses the dialog before calling the listener, and a null listener only
        // dismisses. Calling this again replaces the previous click handler.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }

    public TAlertDialog setMessage(String msg) {
        showMsg = !TextUtils.isEmpty(msg);
        if (showMsg)
            txt_msg.setText(msg);
        return this;
    }

    public TAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, 0, listener);
    }

    /**
     * Mirrors setPositiveButton, with 取消 as the label for an empty string.
     */
    public TAlertDialog setNegativeButton(String text, int textColor, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        if (textColor != 0) btn_neg.setTextColor(textColor);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * 设置Dialog是否可取消，默认可以cancel
     *
     * @param cancel 设置Dialog是否可取消，默认可以cancel
     */
    public TAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置Dialog点击外部是否可cancel
     *
     * @param cancel 设置Dialog点击外部是否可cancel
     */
    public TAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Must run after the setters and before show(). It only makes views visible and never hides
     * one, so a title or message cleared after an earlier apply() stays showing.
     */
    public TAlertDialog apply() {
        applyVisibility();
        return this;
    }

    /**
     * Does nothing if the dialog is already on screen, so repeated show() calls have no effect.
     */
    public void show() {
        if (!dialog.isShowing()) dialog.show();
    }

    private void applyVisibility(){
        if (showTitle) txt_title.setVisibility(View.VISIBLE);
        if (showMsg) txt_msg.setVisibility(View.VISIBLE);
        if (!showTitle && showMsg) txt_msg.setVisibility(View.VISIBLE);
        // With no button set, a single 确定 button is shown whose only action is to dismiss, so a
        // dialog without buttons still has one to close it.
        if(!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // With both buttons, positive takes the right selector and negative the left, with the
        // divider shown between them.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }
        // A lone button of either kind uses the single selector and no divider.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

}
