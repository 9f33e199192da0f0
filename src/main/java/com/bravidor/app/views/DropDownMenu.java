/*
 * A vertical LinearLayout that builds a dropdown filter bar. It holds a row of text tabs separated
 * by thin divider views, an underline, and a FrameLayout that stacks the caller's content view, a
 * tinted mask and a container with one popup view per tab. setup must be called once before any
 * tab is clicked or closeMenu runs, because it creates the mask and popup container. Clicking a
 * tab opens its popup, or closes it if it is already open, updates the arrow icons and text
 * colours, and calls the listener. currentTabPosition holds the open tab's child index in the tab
 * bar, which is even because dividers fill the odd slots, and that index halved gives the popup
 * index.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.utils.DLog;

import java.util.List;

public class DropDownMenu extends LinearLayout {


    /**
     * This is a tabBar child index, not a tab number: the third tab is child 4. A value of -1
     * means no popup is open.
     */
    private int currentTabPosition = -1;

    private int selectedTextColor = 0xff9bca37;

    private int unselectedTextColor = 0xff494949;

    private int maskColor = 0x88888888;

    /**
     * The arrows the app's layouts give, unless given through attributes.
     */
    private int lastArrowSelectedResId = android.R.drawable.arrow_up_float;
    /**
     * The "last" arrow pair is used only for the tab at child index 4, the third tab; all other
     * tabs use the pair below.
     */
    private int lastArrowUnselectedResId = android.R.drawable.arrow_down_float;

    private int arrowSelectedResId = android.R.drawable.arrow_up_float;
    private int arrowUnselectedResId = android.R.drawable.arrow_down_float;
    private FrameLayout popupContainer;
    private LinearLayout tabBar;
    private FrameLayout contentContainer;
    private int dividerColor = 0xffcccccc;

    /**
     * If no attribute overrides it, this default is applied as 14 pixels, since tabs set their
     * text size in COMPLEX_UNIT_PX.
     */
    private int tabTextSize = 14;
    private View maskView;
    private OnTabSelectedListener listener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Each attribute falls back to the field's current value, so the initialisers above act as
        // defaults.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);

        int underlineColor = a.getColor(R.styleable.DropDownMenu_ddunderlineColor, 0xffcccccc);

        dividerColor = a.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);

        selectedTextColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, selectedTextColor);

        unselectedTextColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, unselectedTextColor);

        int menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, 0xffffffff);

        maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);

        tabTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, tabTextSize);

        arrowSelectedResId = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, arrowSelectedResId);

        arrowUnselectedResId = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, arrowUnselectedResId);

        lastArrowSelectedResId = a.getResourceId(R.styleable.DropDownMenu_ddmenuLastSelectedIcon, lastArrowSelectedResId);

        lastArrowUnselectedResId = a.getResourceId(R.styleable.DropDownMenu_ddmenuLastUnselectedIcon, lastArrowUnselectedResId);

        a.recycle();


        tabBar = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(43));
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(menuBackgroundColor);
        tabBar.setLayoutParams(params);
        // The children are fixed at index 0 for the tab bar, 1 for the underline and 2 for the
        // content container, built here before setup adds anything.
        addView(tabBar, 0);

        //为tabMenu添加下划线
        View underLine = new View(getContext());
        underLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(0.5f)));
        underLine.setBackgroundColor(underlineColor);
        addView(underLine, 1);


        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentContainer, 2);
    }



    private void onTabClicked(View view) {

        System.out.println( currentTabPosition);
        // Steps by 2 to visit only tabs and skip the divider views between them.
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            DLog.error("i  ====",""+i);
            if (view == tabBar.getChildAt(i)) {


                if (currentTabPosition == i) {// —— close popMenu

                    closeMenu();

                } else {// ——open popMenu

                    // Only when nothing is open are the container and mask shown with their entry
                    // animations; when switching tabs, the container is already visible, and the
                    // previous popup is hidden by the else branch below when the loop reaches its
                    // tab.
                    if (currentTabPosition == -1) {

                        popupContainer.setVisibility(View.VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));

                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));

                        popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);

                    } else {


                        popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);

                    }
                    currentTabPosition = i;

                    if (i == 4) {

                        ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null
                                , getResources().getDrawable(lastArrowSelectedResId), null);
                    } else {

                        ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null
                                , getResources().getDrawable(arrowSelectedResId), null);
                    }

                    ((TextView) tabBar.getChildAt(i)).setTextColor(selectedTextColor);
                }
                // Called with the child index (0, 2, 4 and so on), also when the click closed the
                // menu. The listener must be set before any tab is clicked, because there is no
                // null check.
                listener.onTabSelected(i);

            } else {

                if (i == 4) {
                    ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null
                            , getResources().getDrawable(lastArrowUnselectedResId), null);
                } else {
                    ((TextView) tabBar.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(null, null
                            , getResources().getDrawable(arrowUnselectedResId), null);
                }
                ((TextView) tabBar.getChildAt(i)).setTextColor(unselectedTextColor);

                // Child index i maps to popup i / 2; for example, the tab at child 4 owns popup 2.
                popupContainer.getChildAt(i / 2).setVisibility(View.GONE);

            }
        }
    }


    /**
     * Each tab takes an equal share of the row through weight 1. A divider follows every tab
     * except the last, so n tabs give 2n - 1 children, with tab k at child 2k.
     */
    private void addTab(List<String> tabs, int i) {
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        tab.setTextColor(unselectedTextColor);

        // Tab number 2 sits at child index 4, matching the check in onTabClicked and closeMenu
        // that gives it the "last" arrows, here with wider padding.
        if (i == 2) {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(lastArrowUnselectedResId), null);
            tab.setPadding(dpToPx(20), dpToPx(12), dpToPx(25), dpToPx(12));
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(arrowUnselectedResId), null);
            tab.setPadding(dpToPx(5), dpToPx(12), dpToPx(15), dpToPx(12));
        }
        tab.setText(tabs.get(i));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabClicked(tab);
            }
        });
        tabBar.addView(tab);
        if (i < tabs.size() - 1) {
            final View divider = new View(getContext());
            divider.setLayoutParams(new LayoutParams(dpToPx(0.3f), LayoutParams.MATCH_PARENT));
            divider.setBackgroundColor(dividerColor);
            tabBar.addView(divider);
        }
    }



    /**
     * dp2px
     *
     */
    public int dpToPx(float value) {
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, a 0.3dp divider
        // at density 2 gives 0.6 + 0.5 = 1.1, or 1 px, but at density 1 it gives 0.8, or 0 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Does nothing when no popup is open. The open tab's own popup stays VISIBLE inside the hidden
     * container; the next tab click resets each popup's visibility.
     */
    public void closeMenu() {

        DLog.error("current_tab_position ======",""+currentTabPosition);

        if (currentTabPosition != -1) {


            if(currentTabPosition == 4){

                ((TextView) tabBar.getChildAt(currentTabPosition)).setCompoundDrawablesWithIntrinsicBounds(null, null
                        , getResources().getDrawable(lastArrowUnselectedResId), null);
                ((TextView) tabBar.getChildAt(currentTabPosition)).setTextColor(unselectedTextColor);
            }else{

                ((TextView) tabBar.getChildAt(currentTabPosition)).setCompoundDrawablesWithIntrinsicBounds(null, null
                    , getResources().getDrawable(arrowUnselectedResId), null);
                ((TextView) tabBar.getChildAt(currentTabPosition)).setTextColor(unselectedTextColor);
            }



            popupContainer.setVisibility(View.GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));

            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

            currentTabPosition = -1;

        }
    }

    /**
     * Throws unless every tab has exactly one popup. Each call appends more tabs and views, so
     * call it once.
     */
    public void setup(List<String> tabTexts, List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }

        /** init contentView */
        contentContainer.addView(contentView, 0);

        /** init maskView */
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        maskView.setBackgroundColor(maskColor);

        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        // The stacking order of content at 0, mask at 1 and popups at 2 draws the popup above the
        // mask, and the mask above the content.
        contentContainer.addView(maskView, 1);
        maskView.setVisibility(GONE);

        /** init popupMenuViews */
        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        contentContainer.addView(popupContainer, 2);
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Adding popup i at index i keeps it aligned with tab i, which is what the i / 2
            // lookup in onTabClicked relies on.
            popupContainer.addView(popupViews.get(i), i);
        }
    }

    public boolean isMenuShowing() {
        return currentTabPosition != -1 ;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener){

        this.listener = listener;

    }

    public interface OnTabSelectedListener{

        void onTabSelected(int index);
    }

    /**
     * Touches only the tabs at even indices; dividers are left alone.
     */
    public void setTabClickable(boolean clickable) {
        for (int i = 0; i < tabBar.getChildCount(); i = i + 2) {
            tabBar.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Renames only the tab whose popup is open, and is ignored when the menu is closed.
     */
    public void setTabText(String text) {

        if (currentTabPosition != -1) {
            ((TextView) tabBar.getChildAt(currentTabPosition)).setText(text);
        }
    }


}
