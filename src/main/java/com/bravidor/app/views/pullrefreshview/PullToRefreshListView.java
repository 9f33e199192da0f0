/*
 * Supplies a plain ListView and the two end checks PullToRefreshBase needs. It adds a scroll
 * listener that calls startLoading when the last row comes into view; startLoading still requires
 * pull-load, more data and an idle state.
 */
package com.bravidor.app.views.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView; scrolling to the list's last row also loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * The first visible position at the previous onScroll, so a callback repeated at the same
     * position is not taken as a scroll.
     */
    private int lastFirstVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // Only a scroll that reaches the end loads more, not a layout pass that finds it there.
                if (firstVisible != lastFirstVisible && totalCount > 0 && firstVisible + visibleCount >= totalCount) {
                    startLoading();
                }
                lastFirstVisible = firstVisible;
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // An empty list counts as at the top; otherwise the first item must be showing, with its
        // top not scrolled up into the top padding.
        return listView.getChildCount() == 0
                || listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int last = listView.getChildCount() - 1;
        // An empty list also counts as at the bottom; otherwise the adapter's last item must be
        // visible, with its bottom inside the bottom padding.
        return last < 0 || listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(last).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
