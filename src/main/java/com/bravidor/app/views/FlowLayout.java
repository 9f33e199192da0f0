/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding edge. onMeasure measures every visible child, takes the tallest child height plus
 * vertical spacing as one uniform row height, counts rows and stores that height in rowHeight.
 * onLayout then reuses rowHeight to step down rows, so it depends on a measure pass having run
 * first. Gone children are skipped in both passes.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bravidor.app.R;

public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Written by onMeasure and read by onLayout; it stays 0 until the first measure.
     */
    int rowHeight = 0;


    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.FlowLayout);
        try {
            // Both spacings default to 0 px.
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // LayoutParams here is ViewGroup's own type, so any params pass, and only width and height
        // are used.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge that a child may not cross; the left padding is added to x instead.
        int maxWidth = r - l - getPaddingRight();
        int childCount = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A child wider than the whole row still lands on a row of its own, starting at the
            // left padding.
            if (x + childWidth > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight;
            }

            // Children keep their measured height, so shorter ones sit at the top of the row.
            child.layout(x, y, x + childWidth, y + childHeight);

            x += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows wrap against the width spec size, which gives no usable bound when the mode is
        // UNSPECIFIED.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int childCount = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rows = 0;

        int cHeightMeasureSpec;
        // Children get a height bound only when this view has an AT_MOST bound; EXACTLY and
        // UNSPECIFIED both let them pick their own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            cHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            cHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

            /* Item中最高的高度（含垂直间距），作为统一的行高 */
        int lineHeight = 0;

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), cHeightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(lineHeight, childHeight + verticalSpacing);

            // Example: width 300 and paddings 10 give maxWidth 280; three 100-wide children with
            // spacing 10 put x at 10, then 120, then 230, where 230 + 100 = 330 passes 290, so the
            // third wraps and rows becomes 1.
            if (x + childWidth > getPaddingLeft() + maxWidth) {
                x = getPaddingLeft();
                rows++;
            }

            x += childWidth + horizontalSpacing;
        }

        rowHeight = lineHeight;
        // rows counts wraps, not rows, so y stops at the top of the last row and lineHeight is
        // added below for that row; with top padding 10, rows 1 and lineHeight 40, UNSPECIFIED
        // gives 10 + 40 + 40 = 90, and a bottom padding of 10 makes 100.
        y += rows * lineHeight;

        int realHeightSize = 0;
        // UNSPECIFIED takes the content height. AT_MOST takes the content height capped at
        // maxHeight. EXACTLY takes maxHeight. The paddings are added to each.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            realHeightSize = y + lineHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (y + lineHeight < getPaddingTop() + maxHeight) {
                realHeightSize = y + lineHeight;
            } else {
                realHeightSize = getPaddingTop() + maxHeight;
            }
        } else {
            realHeightSize = getPaddingTop() + maxHeight;
        }
        // The measured width is always the spec width, whatever the children need.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), realHeightSize + getPaddingBottom());
    }
}
