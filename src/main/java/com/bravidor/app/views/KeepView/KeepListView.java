/*
 * Adapts OrderListView's pull-refresh callbacks to a listener interface of its own. onRefresh and
 * onLoadMore pass straight through, and the parent's bottom-reached callback becomes
 * onLoadMoreEnd. onRefreshComplete stops a refresh and a load-more in one call.
 */
package com.bravidor.app.views.KeepView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The favourites list: OrderListView under the listener and completion names MyKeepActivity uses.
 */
public class KeepListView extends OrderListView {

    public KeepListView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * The given listener must not be null, since each wrapped callback calls it directly.
     */
    public void setPullRefreshListener(final PullRefreshListener listener) {
        super.setPullRefreshListener(new OrderListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public void onBottomReached() {
                // The parent's bottom-reached event is reported under the load-more-end name.
                listener.onLoadMoreEnd();
            }
        });
    }

    /** Ends a running refresh or load-more. */
    public void onRefreshComplete() {
        finishRefresh(null);
        finishLoadMore();
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();

        void onLoadMoreEnd();
    }
}
