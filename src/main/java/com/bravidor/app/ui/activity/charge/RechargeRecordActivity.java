/*
 * Lists the user's recharge records ten per page in a pull-to-refresh list and lets a slid-open
 * row be deleted. pageNum is the shared cursor: onResume, onRefresh and a successful delete reset
 * it to 1 and load with isForced true. onLoadMore advances it first and loads with isForced false,
 * rolling it back through decrementPage if that load fails or comes back empty. showRecords
 * replaces the adapter's list on page 1, appends otherwise, and uses the page size to decide
 * whether more can be loaded.
 */
package com.bravidor.app.ui.activity.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIRechargeRecord;
import com.bravidor.app.bean.Recharge;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.requestbean.RechargeBean;
import com.bravidor.app.ui.adapters.RechargeListViewAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.KeepView.ListViewLayout;
import com.bravidor.app.views.KeepView.RechargeRecordListView;

import java.util.Date;
import java.util.HashMap;

/**
 * Description: 我的充值记录
 */
public class RechargeRecordActivity extends BaseActivity
        implements RechargeListViewAdapter.OnDeleteButtonClickListener,
        RechargeListViewAdapter.OnItemHeightChangeListener,
        ListViewLayout.OnScrollListener, RechargeRecordListView.PullRefreshListener {

    RechargeRecordListView rechargeListView;

    TextView noRecordView;

    TextView balanceRechargeView;

    /**
     * 1-based page requested by the next loadRecords call.
     */
    private int pageNum;

    /**
     * A response with at least this many rows is taken to mean that more pages may follow.
     */
    private final int pageSize = 10;

    private RechargeListViewAdapter adapter;

    private boolean isScrolling = false;

    /**
     * The row last reported by onScrollStart, or null once a reload has closed it.
     */
    private ListViewLayout scrollLayout;

    /**
     * Inflated once in initListener and shown under the list only after a short, final page.
     */
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_my_recharge_record);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen: any open row snaps shut
        // without animation and the list reloads from page 1.
        if (scrollLayout != null) {
            scrollLayout.scrollTo(0, 0);
            scrollLayout = null;
        }
        pageNum = 1;
        loadRecords(true);
    }

    /**
     * 显示充值记录列表
     */
    private void showRecords(APIRechargeRecord response, boolean isForced) {
        // The footer is removed first on every response so it is never added twice; it comes back
        // only when the page is short.
        rechargeListView.removeFooterView(footerView);
        rechargeListView.setLastUpdateTime(new Date());
        rechargeListView.onRefreshComplete();
        if (response != null && response.rechargeList != null) {
            // 返回满一页，表示还有记录待拉取
            if (response.rechargeList.size() >= pageSize) {
                // With pageSize 10, a response of 10 rows keeps load-more on, while 7 rows turns
                // it off and shows the footer.
                rechargeListView.setCanLoadMore(true);
            } else {
                rechargeListView.setCanLoadMore(false);
                rechargeListView.addFooterView(footerView);
            }
            // Only forced loads touch the empty-state label, so an empty load-more page leaves the
            // existing rows and label as they are. A forced load of 0 rows also drops the footer
            // just added, leaving only 暂无记录.
            if (isForced) {
                // 当没有记录时，提示“暂无记录”
                if (response.rechargeList.size() == 0) {
                    rechargeListView.removeFooterView(footerView);
                    noRecordView.setVisibility(View.VISIBLE);
                } else {
                    noRecordView.setVisibility(View.GONE);
                }
            }
            // Page 1 clears the adapter first so a refresh replaces the list; later pages append.
            if (pageNum == 1) {
                adapter.getRecharges().clear();
            }
            adapter.getRecharges().addAll(response.rechargeList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteClick(Recharge recharge) {
        requestDeleteRecharge(recharge.orderNo);
    }

    @Override
    public void onScrollStart(ListViewLayout view) {
        // Starting to slide a new row animates the previously open row closed, so at most one
        // stays open.
        if (scrollLayout != null) {
            scrollLayout.animateScrollTo(0, 0);
        }
        scrollLayout = view;
    }

    @Override
    public void setItemClickBlocked(boolean scrolling) {
        isScrolling = scrolling;
    }

    /**
     * 加载充值记录
     */
    public void loadRecords(final boolean isForced) {
        // showLoadingDialogTimed comes from BaseActivity; the callbacks below end it with
        // dismissLoadingDialog.
        showLoadingDialogTimed("");
        HashMap<String, String> param = new HashMap<String, String>();
        ListBean listBean = new ListBean();
        listBean.pageNum = pageNum;
        listBean.pageSize = pageSize;
        param.put("data", JsonUtil.toJson(listBean));
        GLRequestApi.getInstance().listRecharges(new Response.Listener<ResponseData>() {
            public void handleResponse(ResponseData response) {
                dismissLoadingDialog();
                if (response.code == 0) {
                    response.parseData(APIRechargeRecord.class);
                    APIRechargeRecord rechargeRecord = (APIRechargeRecord) response.parsedData;
                    showRecords(rechargeRecord, isForced);
                    // An empty load-more page rolls the cursor back. For example, pageNum 3
                    // returns to 2, so the next load-more asks for page 3 again.
                    if (!isForced && rechargeRecord != null && rechargeRecord.rechargeList != null && rechargeRecord.rechargeList.size() == 0) {
                        decrementPage();
                    }
                } else if (response.code == -1) {
                    rechargeListView.onRefreshComplete();
                    showToast(response.message);
                    if (!isForced) {
                        decrementPage();
                    }
                }
            }

            @Override
            public void onResponse(ResponseData response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            // A network error ends the refresh and rolls back the page onLoadMore advanced.
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                rechargeListView.onRefreshComplete();
                showNetworkError(error);
                if (!isForced) {
                    decrementPage();
                }
            }
        }, param);
    }

    private void decrementPage() {
        // Keeps pageNum at 1 or above, so a rollback from page 2 stops at 1.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    /**
     * Deletes by order number. On success it shows the server message, closes the open row and
     * reloads from page 1 so the deleted record drops out; code -1 only shows the message.
     */
    public void requestDeleteRecharge(String orderNo) {
        showLoadingDialog(0, "");
        HashMap<String, String> param = new HashMap<String, String>();
        RechargeBean rechargeBean = new RechargeBean();
        rechargeBean.orderNo = orderNo;
        param.put("data", JsonUtil.toJson(rechargeBean));
        GLRequestApi.getInstance().deleteRecharge(new Response.Listener<ResponseData>() {
            public void handleResponse(ResponseData response) {
                dismissLoadingDialog();
                if (response.code == 0) {
                    showToast(response.message);
                    if (scrollLayout != null) {
                        scrollLayout.scrollTo(0, 0);
                        scrollLayout = null;
                    }
                    pageNum = 1;
                    loadRecords(true);
                } else if (response.code == -1) {
                    showToast(response.message);
                }
            }

            @Override
            public void onResponse(ResponseData response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
            }
        }, param);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        balanceRechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance-recharge label just finishes this screen, returning to whatever
                // activity is beneath it.
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        // Load-more starts disabled, and showRecords switches it on only after a full page
        // arrives; pull-to-refresh is routed to onRefresh through setPullRefreshListener.
        footerView = View.inflate(this, R.layout.list_footer_view, null);
        adapter = new RechargeListViewAdapter(this, this, this);
        adapter.setHeightChangeListener(this);
        rechargeListView.setAdapter(adapter);
        rechargeListView.setDividerHeight(0);

        rechargeListView.setPullRefreshListener(this);
        rechargeListView.setCanRefresh(true);
        rechargeListView.setCanLoadMore(false);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from page 1 as a forced load.
        pageNum = 1;
        loadRecords(true);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request. The handler rolls it back on an empty page, code
        // -1 or a network error.
        pageNum++;
        loadRecords(false);
    }

    @Override
    public void onScrollEnd() {

    }
}
