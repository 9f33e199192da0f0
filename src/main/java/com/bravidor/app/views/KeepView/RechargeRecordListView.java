/*
 * Wraps the caller's three-callback listener in a KeepListView listener that forwards refresh and
 * load-more unchanged and KeepListView's onLoadMoreEnd as onScrollEnd; setLastUpdateTime passes
 * straight through to setRefreshTime.
 */
package com.bravidor.app.views.KeepView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

/**
 * The recharge records list: KeepListView under the names RechargeRecordActivity uses.
 */
public class RechargeRecordListView extends KeepListView {

    public RechargeRecordListView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setPullRefreshListener(final PullRefreshListener listener) {
        // The wrapper keeps the given listener and calls it without a null check, so passing null
        // only fails later, when KeepListView fires one of the callbacks.
        super.setPullRefreshListener(new KeepListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public void onLoadMoreEnd() {
                listener.onScrollEnd();
            }
        });
    }

    public void setLastUpdateTime(Date date) {
        setRefreshTime(date);
    }

    public interface PullRefreshListener {
        void onRefresh();

        void onLoadMore();

        void onScrollEnd();
    }
}
