/*
 * Shows VoucherNotUseFragment, VoucherAlreadyUseFragment and VoucherExpiredFragment as three pages
 * of a LazyViewPager, kept in step with a three-button RadioGroup. Checking a tab moves the pager
 * through onCheckedChanged. Selecting a page checks the matching tab through checkTab and builds a
 * cursor TranslateAnimation whose start depends on the previous tab. The rules icon opens
 * CouponRulesActivity.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.ui.adapters.PageAdapter;
import com.bravidor.app.views.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, LazyViewPager.OnPageChangeListener {

    RadioGroup tabGroup;
    LazyViewPager viewPager;

    private PageAdapter pagerAdapter;
    /**
     * Index of the page last selected; onPageSelected reads it to pick the animation's start
     * offset before overwriting it.
     */
    private int currentTab;
    private int cursorInitialOffset;

    ImageView couponRulesIcon;
    private int cursorWidth;
    private int tabSpacing;
    /**
     * Horizontal cursor offsets: tabSpacing for the second tab and thirdTabOffset, twice that, for
     * the third; both are derived in initListener.
     */
    private int thirdTabOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_voucher);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);

        applyDefaultTint();
    }

    /**
     * Relies on the RadioGroup child at index page being the button for pager page page. Checking
     * it fires onCheckedChanged, which points the pager at the same page.
     */
    private void checkTab(int page) {

        ((RadioButton) tabGroup.getChildAt(page)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        Animation animation = null;
        // The start offset depends on currentTab, which still holds the previous page here because
        // it is updated only after the switch.
        switch (position) {
            case 0:
                if (currentTab == 1) {
                    animation = new TranslateAnimation(tabSpacing, 0, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(thirdTabOffset, 0, 0, 0);
                }
                checkTab(0);
                break;
            case 1:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(cursorWidth, tabSpacing, 0, 0);
                } else if (currentTab == 2) {
                    animation = new TranslateAnimation(thirdTabOffset, tabSpacing, 0, 0);
                }
                checkTab(1);
                break;
            case 2:
                if (currentTab == 1) {
                    animation = new TranslateAnimation(cursorWidth, tabSpacing, 0, 0);
                } else if (currentTab == 0) {
                    animation = new TranslateAnimation(thirdTabOffset, 0, 0, 0);
                }
                checkTab(2);
                break;
        }
        currentTab = position;
        animation.setFillAfter(true);
        animation.setDuration(300);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        couponRulesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VoucherActivity.this, CouponRulesActivity.class));
            }
        });
    }



    @Override
    public void initListener() {

        List<Fragment> pagerList = new ArrayList<>();
        pagerList.add(new VoucherNotUseFragment());
        pagerList.add(new VoucherAlreadyUseFragment());
        pagerList.add(new VoucherExpiredFragment());

        // Example: with cursorWidth 40 and cursorInitialOffset 20, tabSpacing is 40*2+20 = 100 and
        // thirdTabOffset is 200; both use the field values as they stand at this point.
        tabSpacing = cursorWidth * 2 + cursorInitialOffset;
        thirdTabOffset = tabSpacing * 2;
        pagerAdapter = new PageAdapter(getSupportFragmentManager(), pagerList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Button ids map to pager pages 0, 1 and 2; any other id leaves the pager where it is.
        switch (checkedId) {
            case R.id.rb_not_used:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_already_used:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_expired:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
