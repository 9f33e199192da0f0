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

/**
 * Title bar inflated from title_bar_view. It has a title, an optional back button (shown by
 * default) and an optional enter button (hidden by default). The touch listener tells the buttons
 * apart by their tag.
 */
public class TitleBarView extends RelativeLayout {
    public static Boolean enterVisibleDefault = false;
    public static Boolean backVisibleDefault = true;

    private ImageButtonTouchListener __imageButtonTouchListener;
    private TextView __titleView;
    private ImageButton __backButton;
    private ImageButton __enterButton;

    private Drawable __enterNormalDrawable;
    private Drawable __enterPressedDrawable;
    /**
     * Both hold this bar's back icon: the custom icon attribute's, or left_back by default.
     */
    private Drawable __backNormalDrawable;
    private Drawable __backPressedDrawable;

    private OnClickEnterButtonListener __enterClickListener;
    private OnClickBackButtonListener __backClickListener;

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

    @SuppressLint("ResourceAsColor")
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater in = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        in.inflate(R.layout.title_bar_view, this);

        this.__titleView = findViewById(R.id.tbv_title);
        this.__backButton = findViewById(R.id.tbv_back);
        this.__enterButton = findViewById(R.id.tbv_enter);

        __imageButtonTouchListener = new ImageButtonTouchListener();

        // attrs is null when the view is built in code; the title then keeps whatever the layout
        // file gives it.
        if (attrs != null) {

            // 读取 android:text 作为标题（资源引用或字面值）
            int titleResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            // -1 means android:text is a literal string or is absent; getAttributeValue returns
            // null when it is absent.
            if (titleResId == -1) {
                this.__titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            } else {
                this.__titleView.setText(context.getResources().getText(titleResId));
            }
        }

        // obtainStyledAttributes accepts null attrs, so every read below falls back to its default
        // value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        // 返回键是否可见，返回键图标
        if (a.getBoolean(R.styleable.TitleBarView_backVisible, backVisibleDefault)) {
            this.__backButton.setVisibility(VISIBLE);
            Drawable normalIcon = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_backIcon, R.drawable.left_back));
            this.__backNormalDrawable = this.__backPressedDrawable = normalIcon;
            this.__backButton.setImageDrawable(normalIcon);
            // A zero-alpha background leaves only the icon visible.
            this.__backButton.getBackground().setAlpha(0);
            this.__backButton.setPadding(0, 0, 0, 0);
            // Any tag other than "BACK" is handled as the enter button.
            this.__backButton.setTag("BACK");
            this.__backButton.setOnTouchListener(__imageButtonTouchListener);
        } else {
            this.__backButton.setVisibility(GONE);
        }

        // 确认键是否可见，常态图标，按下图标
        if (a.getBoolean(R.styleable.TitleBarView_enterVisible, TitleBarView.enterVisibleDefault)) {

            this.__enterNormalDrawable = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_enterNormalIcon, R.drawable.left_back));
            this.__enterPressedDrawable = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_enterPressedIcon, R.drawable.left_back));

            this.__enterButton.setVisibility(VISIBLE);
            Drawable normalIcon = context.getResources().getDrawable(a.getResourceId(R.styleable.TitleBarView_enterNormalIcon, R.drawable.left_back));
            this.__enterButton.setImageDrawable(normalIcon);
            this.__enterButton.getBackground().setAlpha(0);
            this.__enterButton.setPadding(0, 0, 0, 0);
            this.__enterButton.setTag("ENTER");
            this.__enterButton.setOnTouchListener(__imageButtonTouchListener);
        } else {
            this.__enterButton.setVisibility(GONE);
        }

        // Recycle only after the last read from the TypedArray.
        a.recycle();
    }

    /**
     * Swaps the icon on press and release and fires the callbacks on ACTION_UP, even if the finger
     * is lifted outside the button.
     */
    class ImageButtonTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (v.getTag().toString().equals("BACK")) {
                    ((ImageButton)v).setImageDrawable(__backPressedDrawable);
                } else {
                    ((ImageButton)v).setImageDrawable(__enterPressedDrawable);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getTag().toString().equals("BACK")) {
                    ((ImageButton)v).setImageDrawable(__backNormalDrawable);
                    // With no back listener, the context is cast to Activity and finished, so this
                    // view must be hosted directly in an Activity.
                    if (__backClickListener == null) {
                        ((Activity) TitleBarView.this.getContext()).finish();
                    } else {
                        __backClickListener.onClick(v);
                    }
                } else {
                    ((ImageButton)v).setImageDrawable(__enterNormalDrawable);
                    if (__enterClickListener != null) {
                        __enterClickListener.onClick(v);
                    }
                }
            }
            // Returning false lets the ImageButton still see the event for its own pressed state
            // and click handling.
            return false;
        }
    }

    public CharSequence getText() {
        return this.__titleView == null ? "" : this.__titleView.getText();
    }

    public void setClickBackButtonListener(OnClickBackButtonListener listener) {
        __backClickListener = listener;
    }

    public void setClickEnterButtonListener(OnClickEnterButtonListener listener) {
        __enterClickListener = listener;
    }

    public void setText(CharSequence text) {
        if (this.__titleView != null) {
            this.__titleView.setText(text);
        }
    }

    public interface OnClickBackButtonListener {
        void onClick(View view);
    }

    public interface OnClickEnterButtonListener {
        void onClick(View view);
    }
}
