/*
 * Builds a bottom action sheet: the constructor reads the screen size, build creates a dialog
 * window pinned to the bottom at full width, setItems stores the options, and show turns them into
 * tappable text rows just before displaying. build must run before setCancelable,
 * setCanceledOnTouchOutside or show, because those use the dialog and layout fields it creates. A
 * row tap reports its BottomType to the listener, if set, then closes the sheet; the cancel row
 * only closes it.
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.BottomType;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog {

    private ScrollView contentScroll;
    private LinearLayout contentLayout;

    private Context context;
    private Dialog dialog;
    private DisplayMetrics dm;

    public ArrayList<BottomType> items;
    public OnSheetItemClickListener itemClickListener;

    public BottomDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        // Screen metrics are read once here; build and populateItems reuse them for the sheet
        // width and the scroll cap.
        windowManager.getDefaultDisplay().getMetrics(dm);
    }

    /**
     * Replaces contentLayout's rows with one row per item. Null or empty items leaves none, only
     * the txt_cancel row.
     */
    private void populateItems() {
        // Clearing first lets show be called repeatedly without duplicating rows.
        contentLayout.removeAllViews();
        if (items != null && items.size() > 0) {
            int itemCount = items.size();
            // With seven or more rows the scroll area is capped at half the screen height, e.g.
            // 960 px on a 1920 px tall display; with fewer rows its layout params are left
            // untouched.
            if (itemCount >= 7) {
                ViewGroup.LayoutParams params = contentScroll.getLayoutParams();
                params.height = dm.heightPixels / 2;
                contentScroll.setLayoutParams(params);
            }
            for (int i = 1; i <= itemCount; i++) {
                final BottomType item = items.get(i - 1);
                TextView tv = new TextView(context);
                tv.setText(item.text);
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(context.getResources().getColorStateList(R.color.selector_text_black_or_bule2887dd));
                if (itemCount == 1) {
                    tv.setBackgroundResource(R.drawable.bg_white_no_corner);
                } else {
                    // 有多个，第一个
                    if (i == 1) {
                        tv.setBackgroundResource(R.drawable.bg_white_no_corner);
                    } else if (i < itemCount) {
                        tv.setBackgroundResource(R.drawable.bg_white_no_corner);
                    } else {
                        tv.setBackgroundResource(R.drawable.bg_white_no_corner);
                    }
                }
                // Converts 45 dp to pixels with rounding by adding 0.5 before truncating, e.g.
                // density 1.5 gives 67.5 + 0.5 = 68.
                final int itemHeight = (int) (context.getResources().getDisplayMetrics().density * 45 + 0.5f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                tv.setLayoutParams(params);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismissal, and with no listener set a row tap
                        // still closes the sheet.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(item);
                        }
                        dialog.dismiss();
                    }
                });
                contentLayout.addView(tv);
            }
        }
    }

    public BottomDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_type, null);
        // Minimum width equals the screen width so the sheet spans the display even when its
        // content is narrow.
        view.setMinimumWidth(dm.widthPixels);
        contentScroll = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);

        TextView txtCancel = (TextView) view.findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Left and bottom gravity with zero offsets and screen width places the window flush along
        // the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = dm.widthPixels;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public BottomDialog setItemClickListener(OnSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Copies the given elements into this dialog's own list, so later changes to the caller's list
     * do not show until the next setItems; a null argument throws from addAll. Rows are only built
     * when show runs.
     */
    public BottomDialog setItems(List<BottomType> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public BottomDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public BottomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Rows are rebuilt from items on every show, so items set after build still appear.
     */
    public void show() {
        populateItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onItemClick(BottomType item);
    }
}
