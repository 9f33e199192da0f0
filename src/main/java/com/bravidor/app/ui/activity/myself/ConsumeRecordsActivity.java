/*
 * Shows the signed-in user's consumption records as a paged pull-to-refresh list, 10 orders per
 * page. Pulling down resets pageNum to 1 and replaces the list. Pulling up increments pageNum
 * first and appends the results. loadOrders reads the shared pageNum field and sends it to the
 * server. Its callbacks roll pageNum back on failure or on an empty page, so the next pull-up asks
 * for the same page again. showOrders toggles pull-up loading and an end-of-list footer based on
 * how many orders came back.
 */
package com.bravidor.app.ui.activity.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIOrderList;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.ui.adapters.RecordAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
	消费记录模块
*/
public class ConsumeRecordsActivity extends BaseActivity {

    /**
     * Created in initListener, so showOrders must not run before initListener has run.
     */
    private RecordAdapter adapter;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView noRecordView;
    /**
     * Starts at 0; the first page requested is 1, set by the pull-down handler before it calls
     * loadOrders.
     */
    private int pageNum;
    /**
     * A page with at least this many orders is treated as possibly followed by more.
     */
    private final int pageSize = 10;
    /**
     * Footer marking the end of the list; it is removed and re-added around each result.
     */
    private View footerView;
    /**
     * Formats the "last updated" label as month-day hour:minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist when the base class's
        // onCreate runs.
        setContentView(R.layout.ac_records);

        super.onCreate(savedInstanceState);

        applyDefaultTint();
    }

    /**
     * A time of 0 yields an empty string rather than a formatted date.
     */
    private String formatTime(long time) {
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }

    private void showOrders(APIOrderList apiOrderList, boolean clearOrder) {
        // Removing the footer first keeps it from being added twice across repeated loads; a null
        // result leaves the list without it.
        listView.removeFooterView(footerView);
        if (null == apiOrderList || null == apiOrderList.orders) {
            return;
        }

        // With pageSize 10, a reply of 10 orders enables pull-up loading, while 7 disables it and
        // shows the footer.
        if (apiOrderList.orders.size() >= pageSize) {
            refreshListView.setPullLoadEnabled(true);
        } else {
            refreshListView.setPullLoadEnabled(false);
            listView.addFooterView(footerView);
        }
        // A full refresh replaces the adapter contents; an empty first page shows the no-record
        // text and drops the footer again.
        if (clearOrder) {
            if (0 == apiOrderList.orders.size()) {
                noRecordView.setVisibility(View.VISIBLE);
                listView.removeFooterView(footerView);
            } else {
                noRecordView.setVisibility(View.GONE);
            }
            adapter.setOrders(apiOrderList.orders);
            return;
        }

        // When appending, an empty page leaves the adapter untouched.
        if (0 != apiOrderList.orders.size()) {
            adapter.addOrders(apiOrderList.orders);
        }
    }

    /**
     * Both pull states are completed because either gesture may have started this load; only a
     * full refresh resets has-more-data.
     */
    private void finishRefreshing(boolean clearData) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (clearData) {
            refreshListView.setHasMoreData(true);
        }
    }

    /**
     * Never goes below 1, so a failed refresh of page 1 cannot leave pageNum at 0.
     */
    private void decreasePageNum() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    private void updateRefreshTime() {
        refreshListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    /**
     * Uses the current pageNum, so callers set it first.
     */
    public void loadOrders(final boolean clearData) {
        // The page request is sent as JSON under the "data" key.
        HashMap<String, String> params = new HashMap<String, String>();
        ListBean listBean = new ListBean();
        listBean.pageNum = pageNum;
        listBean.pageSize = pageSize;
        params.put("data", JsonUtil.toJson(listBean));
        GLRequestApi.getInstance().listOrders(new Response.Listener<ResponseData>() {

            @Override
            public void onResponse(ResponseData response) {
                // Code 0 means success; any other code shows the server's message.
                if (0 == response.code) {
                    updateRefreshTime();
                    response.parseData(APIOrderList.class);
                    APIOrderList apiOrderList = (APIOrderList) response.parsedData;
                    showOrders(apiOrderList, clearData);
                    // An empty appended page means the server has no page at pageNum. Example:
                    // pageNum 3 becomes 4 on pull-up, the reply is empty, and pageNum returns to
                    // 3.
                    if (!clearData && null != apiOrderList && null != apiOrderList.orders) {
                        if (0 == apiOrderList.orders.size()) {
                            decreasePageNum();
                        }
                    }
                    finishRefreshing(clearData);
                } else {
                    showToast(response.message);

                    // A failed pull-up undoes the increment made in onPullUpToRefresh; a full
                    // refresh leaves pageNum at 1.
                    if (!clearData) {
                        decreasePageNum();
                    }

                    finishRefreshing(clearData);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures roll back the same way, and the pull indicator is released
                // before the error is shown.
                if (!clearData) {
                    decreasePageNum();
                }
                finishRefreshing(clearData);
                showNetworkError(error);
            }
        }, params);
    }

    @Override
    public void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.record_lv);
        noRecordView = (TextView) findViewById(R.id.no_record_tv);
    }

    @Override
    public void initData() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full refresh always restarts from page 1.
                pageNum = 1;
                loadOrders(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the request; loadOrders' callbacks undo it if the
                // page fails or is empty.
                pageNum++;
                loadOrders(false);
            }
        });
    }

    @Override
    public void initListener() {
        // The footer, adapter and listView are set up here, which showOrders relies on.
        footerView = View.inflate(this, R.layout.list_footer_view, null);
        refreshListView.setPullLoadEnabled(false);
        adapter = new RecordAdapter(this);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        // Starts a pull-down refresh programmatically with a 300 ms delay.
        refreshListView.doPullRefreshing(true, 300L);
    }

}
