package com.bravidor.app.views.KeepView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A list row that swipes left to show the buttons laid out after its first child. Those buttons
 * sit beyond the right edge, so they need fixed widths. The list passes its touches on through
 * handleTouchEvent; a released row snaps open or shut.
 */
public class ListViewLayout extends LinearLayout {

    private Scroller scroller;
    private OnScrollListener scrollListener;
    private int touchSlop;
    private int downX, downY, lastX;
    private boolean dragging, wasOpen;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private int getMenuWidth() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            downX = lastX = x;
            downY = y;
            dragging = false;
            wasOpen = getScrollX() != 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                dragging = true;
                if (scrollListener != null) {
                    scrollListener.onScrollStart(this);
                }
            }
            if (dragging) {
                scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + lastX - x)), 0);
            }
            lastX = x;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A swipe or a tap on an open row is not an item click.
            if (scrollListener != null) {
                scrollListener.setItemClickBlocked(dragging || wasOpen);
            }
            animateScrollTo(dragging && getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0, 0);
            break;
        }
        return dragging;
    }

    public void animateScrollTo(int x, int y) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnScrollListener {
        void onScrollStart(ListViewLayout layout);

        void setItemClickBlocked(boolean blocked);
    }
}
