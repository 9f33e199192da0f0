/*
 * Shows a tip picture in a plain dialog with no title bar and a transparent window, filled by the
 * dialog_tip_image layout. Callers set the picture through setTipImage after construction.
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.app.R;

/**
 * 自定义图片展示
 */
public class ImageDialog extends Dialog {
    private ImageView tipImage;
    protected Context context;
    protected TextView titleText;

    public ImageDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs from the constructor. requestWindowFeature must come before setContentView, since
     * Dialog throws once content has been added.
     */
    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip_image);
        View rootView = findViewById(R.id.rootView);
        titleText = (TextView) findViewById(R.id.tvTitle);
        tipImage = (ImageView) findViewById(R.id.tip_iv);
        Window dialogWindow = getWindow();
        // A transparent window background, so only the layout's own background shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FrameLayout parameters suit the frame the content view sits in, and the root then fills
        // that frame in both directions.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTipImage(int resId) {
        tipImage.setImageResource(resId);
    }

}
