/*
 * Adds no behaviour of its own: both constructors pass straight to ViewPager, so paging works
 * exactly as in ViewPager.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The voucher tabs' pager; LazyViewPager.OnPageChangeListener is ViewPager's.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
