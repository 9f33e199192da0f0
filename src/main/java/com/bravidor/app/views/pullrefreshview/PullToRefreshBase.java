/*
 * Keeps one state, DONE, REFRESHING or LOADING. A downward drag from the top, once intercepted,
 * grows a header to half the drag distance and refreshes if released past refreshHeight. An upward
 * drag, or a subclass call to startLoading, shows the footer and asks the listener for more. Only
 * onPullDownRefreshComplete and onPullUpRefreshComplete set the state back to DONE, so the caller
 * must call the matching one after each request. The subclass supplies the inner view and reports
 * when it has reached either end.
 */
package com.bravidor.app.views.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.app.R;

/**
 * A vertical LinearLayout around a refreshable view T: pulling down at its top refreshes, and
 * pulling up at its end (when pull-load is on and there is more data) loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Touch-driven starts and startLoading act only in DONE, so a new pull is ignored while a
     * refresh or load runs.
     */
    private static final int DONE = 0, REFRESHING = 1, LOADING = 2;

    private T refreshableView;
    private TextView headerView, footerView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled, hasMoreData = true;
    private int state = DONE;
    private int touchSlop, refreshHeight;
    private float downY;
    private CharSequence lastUpdatedLabel = "";

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels serves as the refreshing header height, the footer height and the halved
        // pull distance that arms a refresh; at density 2 it is 100 px, reached by a 200 px drag.
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerView = createLabel(context);
        footerView = createLabel(context);
        footerView.setText(R.string.pushmsg_center_load_more_ongoing_text);
        footerView.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        // The children go header, view, footer. The header starts at height 0 and the view has
        // weight 1, so it fills whatever space the header and footer leave.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xff999999);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label == null ? "" : label;
    }

    private void showHeader(int height, int tipId) {
        headerView.getLayoutParams().height = height;
        // The tip sits on the first line and the last-updated line below it; lastUpdatedLabel
        // fills that format string and is empty until setLastUpdatedLabel is called.
        headerView.setText(getResources().getString(tipId) + "\n" + String.format(
                getResources().getString(R.string.framework_pull_refresh_last_updated), lastUpdatedLabel));
        headerView.requestLayout();
    }

    private void startRefresh() {
        state = REFRESHING;
        showHeader(refreshHeight, R.string.framework_pull_refresh_refreshing);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Starts loading more if pull-load is on, there is more data and nothing is running. */
    protected void startLoading() {
        if (state == DONE && pullLoadEnabled && hasMoreData) {
            state = LOADING;
            footerView.setVisibility(VISIBLE);
            if (refreshListener != null) {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Runs startRefresh after delayMillis through the view's message queue, so the header change
     * and listener call happen on the UI thread.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delayMillis);
    }

    /**
     * Does nothing unless a refresh is running, so a late or repeated completion cannot reset a
     * load; on completion the header collapses and gets back its idle tip.
     */
    public void onPullDownRefreshComplete() {
        if (state == REFRESHING) {
            state = DONE;
            showHeader(0, R.string.pushmsg_center_pull_down_text);
        }
    }

    public void onPullUpRefreshComplete() {
        if (state == LOADING) {
            state = DONE;
            footerView.setVisibility(GONE);
        }
    }

    /**
     * These aliases each delegate to doPullRefreshing or to one of the two completion methods.
     */
    public void autoRefresh(boolean smoothScroll, long delayMillis) { doPullRefreshing(smoothScroll, delayMillis); }

    public void refreshWithDelay(boolean smoothScroll, long delayMillis) { doPullRefreshing(smoothScroll, delayMillis); }

    public void startPullRefresh(boolean smoothScroll, long delayMillis) { doPullRefreshing(smoothScroll, delayMillis); }

    public void finishRefresh() { onPullDownRefreshComplete(); }

    public void finishPullDownRefresh() { onPullDownRefreshComplete(); }

    public void finishLoadMore() { onPullUpRefreshComplete(); }

    public void finishPullUpRefresh() { onPullUpRefreshComplete(); }

    /**
     * Takes over the gesture only when idle and only once the drag passes touchSlop towards an end
     * the subclass reports as reached: down at the top, or up at the bottom with pull-load on and
     * more data. Otherwise the child keeps scrolling. downY is recorded here on DOWN for
     * onTouchEvent to measure from.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == DONE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && isReadyForPullDown()
                    || dy < -touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy counts from the DOWN recorded during interception, so the header follows the whole
        // drag, including the slop already moved.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (state == DONE && dy > 0) {
                // Half the drag becomes the header height, which gives the pull its resistance;
                // the tip switches to ready once that half reaches refreshHeight.
                showHeader((int) dy / 2, dy / 2 >= refreshHeight ? R.string.pull_to_refresh_header_hint_ready
                        : R.string.pushmsg_center_pull_down_text);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // On release, a drag past the threshold refreshes, an upward drag beyond the slop
            // loads, and anything else collapses the header while idle.
            if (state == DONE && dy / 2 >= refreshHeight) {
                startRefresh();
            } else if (state == DONE && dy < -touchSlop) {
                startLoading();
            } else if (state == DONE) {
                showHeader(0, R.string.pushmsg_center_pull_down_text);
            }
            break;
        }
        // Returning true keeps the rest of the gesture coming here after interception.
        return true;
    }
}
