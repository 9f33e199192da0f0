/*
 * Builds a settings-style row by inflating a fixed layout into itself and configuring its parts
 * from XML attributes. initViews finds each child, reads the ItemView styleable once, sets
 * visibility for the icon, lines, arrow, right text and day input, then applies the title, right
 * text and toggle state. Toggle changes are kept in toggleOn and forwarded to the
 * OnNotificationClickListener, and pressing Done in the day input hides the soft keyboard and
 * drops focus. setRightText and setToggleViewStatus let callers change the text and toggle after
 * creation.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.utils.WidgetAndDensityUtil;

/**
 * 常用控件封装
 */
public class ItemView extends FrameLayout implements TextView.OnEditorActionListener {
    /** 设置左侧icon */
    private ImageView iconView;
    /** 设置左侧标题 */
    private TextView titleView;
    /** 设置右侧文字 */
    private TextView rightTextView;
    /** 自定义ToggleView */
    private ToggleView toggleView;
    /** 天数输入区域 */
    private RelativeLayout dayDelineLayout;
    /** 天数输入框 */
    private EditText dayDelineEdit;
    /**
     * Receives the row itself and the new toggle state on each toggle change; null until set.
     */
    private OnNotificationClickListener notificationClickListener;
    /** 顶部线 */
    private View topLine;

    /** 底部线 */
    private View bottomLine;
    /** 是否包含左侧icon */
    private boolean showIcon;
    /** 右侧文字颜色 */
    private int rightTextColor = 0xff999999;
    /** 是否显示右侧文字 */
    private boolean showRightText;
    /** 是否显示天数输入区域 */
    private boolean showDayDeline;

    /** 底部线是否缩进 */
    private boolean bottomLineIndented;

    /** 是否展示顶部分隔线 */
    private boolean showTopLine;

    private boolean showBottomLine;
    private boolean showArrow;

    /**
     * Stays 0 unless the itemIcon attribute supplies a drawable.
     */
    private int iconResId;

    private ImageView arrowView;
    /**
     * Mirrors the toggle: set from the toggleOn attribute, then updated by every change callback.
     */
    private boolean toggleOn;

    /**
     * Only attribute-taking constructors are declared, so the row is created from layout XML or
     * with an AttributeSet.
     */
    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * 功能：初始化控件
     */
    private void initViews(Context context, AttributeSet attrs) {

        // 加载布局到当前view
        View.inflate(getContext(), R.layout.view_ntf_item, this);
        iconView = (ImageView) findViewById(R.id.iv_img_item);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightTextView = (TextView) findViewById(R.id.right_text);
        toggleView = (ToggleView) findViewById(R.id.toggle_view);
        dayDelineLayout = (RelativeLayout) findViewById(R.id.rl_day_deline);
        dayDelineEdit = (EditText) findViewById(R.id.et_day_deline);
        topLine = findViewById(R.id.ntf_item_top_line);
        bottomLine = findViewById(R.id.ntf_item_bottom_line);
        arrowView = (ImageView) findViewById(R.id.iv_right);

        //attrs.xml中的declare-styleable,它可以有0个attr，也可以有多个。效果跟xml的style一样。
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        final CharSequence title = ta.getText(R.styleable.ItemView_itemTitle);
        final String rightText = ta.getString(R.styleable.ItemView_rightText);


        //获取值
        toggleOn = ta.getBoolean(R.styleable.ItemView_toggleOn, false);
        showTopLine = ta.getBoolean(R.styleable.ItemView_showTopLine, false);
        showIcon = ta.getBoolean(R.styleable.ItemView_showIcon, false);
        showBottomLine = ta.getBoolean(R.styleable.ItemView_showBottomLine, false);
        iconResId = ta.getResourceId(R.styleable.ItemView_itemIcon, iconResId);// 没有id则是0
        rightTextColor = ta.getColor(R.styleable.ItemView_rightTextColor, rightTextColor);
        showRightText = ta.getBoolean(R.styleable.ItemView_showRightText, false);
        showArrow = ta.getBoolean(R.styleable.ItemView_showArrow, false);
        bottomLineIndented = ta.getBoolean(R.styleable.ItemView_bottomLineIndented, false);
        showDayDeline = ta.getBoolean(R.styleable.ItemView_showDayDeline, false);
        ta.recycle();

        // 控制图标是否显示
        if (showIcon) {
            // Needs a valid iconResId, since the drawable is looked up by that id whenever
            // showIcon is true.
            iconView.setVisibility(VISIBLE);
            iconView.setBackground(getResources().getDrawable(iconResId));
        } else {
            iconView.setVisibility(GONE);
        }

        // 控制顶部线是否显示
        if (showTopLine) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }

        if (showBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }

        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }

        /*控制右侧文字颜色*/
        if (rightTextColor != 0)
            rightTextView.setTextColor(rightTextColor);

        // 控制右侧文字是否显示
        if (showRightText) {
            rightTextView.setVisibility(VISIBLE);
        } else {
            rightTextView.setVisibility(GONE);
        }

        if (bottomLineIndented) {
            // Both branches replace the line's params with a fresh 0.5 dp high RelativeLayout set
            // aligned to the parent bottom; the indented one adds a 15 dp left margin, and any
            // size given in the inflated layout is overwritten.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    WidgetAndDensityUtil.dip2px(getContext(), 0.5f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = WidgetAndDensityUtil.dip2px(getContext(), 15);
            bottomLine.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    WidgetAndDensityUtil.dip2px(getContext(), 0.5f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLine.setLayoutParams(layoutParams);
        }

        // 设置左侧标题
        titleView.setText(title);

        // An empty or missing rightText leaves whatever text the inflated layout gave the view.
        if (!TextUtils.isEmpty(rightText)) {
            setRightText(rightText);
        }

        if (showDayDeline) {
            dayDelineLayout.setVisibility(VISIBLE);
        } else {
            dayDelineLayout.setVisibility(GONE);
        }
        // The initial state is applied before the change callback is registered below.
        setToggleViewStatus(toggleOn);
        toggleView.setOnToggleChanged(new ToggleView.OnToggleChanged() {
            @Override
            public void onChanged(boolean on) {
                // toggleOn is updated before notifying, so the field already holds the new state
                // when the listener runs.
                toggleOn = on;
                if (notificationClickListener != null) {
                    notificationClickListener.onNotificationClick(ItemView.this, on);
                }
            }
        });

        dayDelineEdit.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            //clearFocus就是说每个editText都有个先天的属性“focusable”,默认都是true，那么这一组的组建中（排除listView)只能有一个获得焦点，然后 一个activity中也只有一个控件获得焦点
            clearFocus();
        }
        // Returning false leaves the action unconsumed, so the EditText's own handling of the key
        // still runs.
        return false;
    }

    /**
     * 开关状态变化的回调接口
     */
    interface OnNotificationClickListener {
        /**
         * The interface has package access, so only classes in this package can implement it.
         */
        public void onNotificationClick(View v, boolean status);
    }

    /**
     * 设置开关状态变化的监听
     */
    public void setOnNotificationClickListener(OnNotificationClickListener notificationClickListener) {
        // A null argument is ignored, so once set, the listener cannot be cleared through this
        // method.
        if (notificationClickListener != null) {
            this.notificationClickListener = notificationClickListener;
        }
    }

    /**
     * 设置右侧字体描述
     */
    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /**
     * 设置ToggleView开关状态
     */
    public void setToggleViewStatus(boolean isOpened) {
        // Forwards to ToggleView; toggleOn is updated only if the toggle's change callback fires.
        toggleView.setChecked(isOpened);
    }

}
