/*
 * Inflates a title bar layout holding a title text and two optional image buttons, back and enter,
 * and configures them from XML attributes as it is constructed. All three constructors go through
 * init, which reads the title from android:text and the visibility and icons from the TitleBarView
 * styleable. A single shared touch listener tells the buttons apart by their string tags. It shows
 * the pressed icon on press and restores the normal icon on release, then passes the release to
 * the registered callbacks. With no back callback set, releasing back finishes the hosting
 * activity.
 */
package com.bravidor.app.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravidor.app.R;

public class TitleBarView extends RelativeLayout {
    /**
     * Fallbacks used when a layout omits backVisible or enterVisible; because they are static,
     * changing them affects every bar inflated afterwards.
     */
    public static Boolean enterVisibleDefault = false;
    public static Boolean backVisibleDefault = true;

    /**
     * One instance is shared by both buttons, which it tells apart by the tag set in init.
     */
    private ImageButtonTouchListener imageButtonTouchListener;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton enterButton;

    /**
     * Assigned only when the enter button is made visible; otherwise both stay null.
     */
    private Drawable enterNormalDrawable;
    private Drawable enterPressedDrawable;
    /**
     * Both hold this bar's back icon: the custom icon attribute's, or left_back by default.
     */
    private Drawable backNormalDrawable;
    private Drawable backPressedDrawable;

    /**
     * Either may stay null; the touch listener checks each one before calling it.
     */
    private OnClickEnterButtonListener enterClickListener;
    private OnClickBackButtonListener backClickListener;

    public TitleBarView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating into this layout attaches the children directly, so the lookups below depend on
     * the layout defining tbv_title, tbv_back and tbv_enter.
     */
    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.title_bar_view, this);

        this.titleView = findViewById(R.id.tbv_title);
        this.backButton = findViewById(R.id.tbv_back);
        this.enterButton = findViewById(R.id.tbv_enter);

        imageButtonTouchListener = new ImageButtonTouchListener();

        if (attrs != null) {

            // 读取 android:text 作为标题（资源引用或字面值）
            int titleResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            // -1 means android:text is a literal string rather than a resource reference, so the
            // raw attribute value is used; if the attribute is absent, that value is null.
            if (titleResId == -1) {
                this.titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            } else {
                this.titleView.setText(context.getResources().getText(titleResId));
            }
        }

        // attrs is null for the code-only constructor; the styled lookups then find nothing, and
        // the getBoolean calls return the static defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // 返回键是否可见，返回键图标
        if (a.getBoolean(R.styleable.TitleBarView_backVisible, backVisibleDefault)) {
            this.backButton.setVisibility(VISIBLE);
            // Falls back to left_back when backIcon is not set.
            Drawable normalIcon = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_backIcon, R.drawable.left_back));
            // The same drawable serves as both normal and pressed icon, so the press swap in
            // onTouch leaves back looking unchanged.
            this.backNormalDrawable = this.backPressedDrawable = normalIcon;
            this.backButton.setImageDrawable(normalIcon);
            // A fully transparent background and zero padding leave only the icon visible.
            this.backButton.getBackground().setAlpha(0);
            this.backButton.setPadding(0, 0, 0, 0);
            // onTouch routes events by comparing against this literal, so the two must match.
            this.backButton.setTag("BACK");
            this.backButton.setOnTouchListener(imageButtonTouchListener);
        } else {
            this.backButton.setVisibility(GONE);
        }

        // 确认键是否可见，常态图标，按下图标
        if (a.getBoolean(R.styleable.TitleBarView_enterVisible, TitleBarView.enterVisibleDefault)) {

            // Each icon falls back to left_back when its attribute is missing.
            this.enterNormalDrawable = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_enterNormalIcon, R.drawable.left_back));
            this.enterPressedDrawable = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_enterPressedIcon, R.drawable.left_back));

            this.enterButton.setVisibility(VISIBLE);
            Drawable normalIcon = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_enterNormalIcon, R.drawable.left_back));
            this.enterButton.setImageDrawable(normalIcon);
            this.enterButton.getBackground().setAlpha(0);
            this.enterButton.setPadding(0, 0, 0, 0);
            this.enterButton.setTag("ENTER");
            this.enterButton.setOnTouchListener(imageButtonTouchListener);
        } else {
            this.enterButton.setVisibility(GONE);
        }

        // No attribute reads may follow recycle.
        a.recycle();
    }

    class ImageButtonTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Any tag other than BACK is treated as the enter button.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (v.getTag().toString().equals("BACK")) {
                    ((ImageButton)v).setImageDrawable(backPressedDrawable);
                } else {
                    ((ImageButton)v).setImageDrawable(enterPressedDrawable);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getTag().toString().equals("BACK")) {
                    ((ImageButton)v).setImageDrawable(backNormalDrawable);
                    // The default action casts the view's context to Activity, so it needs the bar
                    // to be inflated with an Activity context.
                    if (backClickListener == null) {
                        ((Activity) TitleBarView.this.getContext()).finish();
                    } else {
                        backClickListener.onClick(v);
                    }
                } else {
                    ((ImageButton)v).setImageDrawable(enterNormalDrawable);
                    if (enterClickListener != null) {
                        enterClickListener.onClick(v);
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the ImageButton's own touch handling
            // still runs after the icon swap.
            return false;
        }
    }

    public CharSequence getText() {
        return this.titleView == null ? "" : this.titleView.getText();
    }

    public void setClickBackButtonListener(OnClickBackButtonListener listener) {
        backClickListener = listener;
    }

    public void setClickEnterButtonListener(OnClickEnterButtonListener listener) {
        enterClickListener = listener;
    }

    public void setText(CharSequence text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    public interface OnClickBackButtonListener {
        void onClick(View view);
    }

    public interface OnClickEnterButtonListener {
        void onClick(View view);
    }
}
