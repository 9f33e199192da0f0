/*
 * Lists coupon rules page by page in a pull-to-refresh list, with a footer under the final page.
 * Views are looked up by id in initView rather than injected. initListener inflates the footer,
 * attaches a HelpAdapter and starts a pull-down refresh. The listener from initData then sets
 * pageNum and calls requestRules, whose callbacks pass the parsed page to showRules, roll pageNum
 * back on a failed or empty load-more, and stop the refresh indicators through finishRefresh.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIRulesList;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.ui.adapters.HelpAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CouponRulesActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    private ListView rulesListView;
    private HelpAdapter rulesAdapter;
    private TextView noRulesTv;
    /**
     * The 1-based page number last requested; decrementPage keeps it at 1 or more.
     */
    private int pageNum;
    private final int pageSize = 10;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_coupon_rules);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    private String formatTime(long millis) {

        return 0 == millis ? "" : dateFormat.format(new Date(millis));
    }

    /**
     * The footer is removed first so it is never attached twice across calls. Worked cases: 10
     * rules enable pull-up with no footer, 4 rules disable pull-up and add the footer, and 0 rules
     * on a refresh show the empty text and drop the footer again. A load-more appends only
     * non-empty pages, and a null result leaves the footer removed and the list unchanged.
     */
    private void showRules(APIRulesList apiRulesList, boolean isRefreshAction) {

        rulesListView.removeFooterView(footerView);
        if (apiRulesList != null && apiRulesList.rules != null) {
            if (apiRulesList.rules.size() >= pageSize) {
                refreshListView.setPullLoadEnabled(true);
            } else {
                refreshListView.setPullLoadEnabled(false);
                rulesListView.addFooterView(footerView);
            }

            if (isRefreshAction) {
                if (apiRulesList.rules.size() == 0) {
                    noRulesTv.setVisibility(View.VISIBLE);
                    rulesListView.removeFooterView(footerView);
                } else {
                    noRulesTv.setVisibility(View.GONE);
                }
                rulesAdapter.setData(apiRulesList.rules);
            } else {
                if (apiRulesList.rules.size() != 0) {
                    rulesAdapter.addData(apiRulesList.rules);
                }
            }
        }
    }

    /**
     * Stops both pull indicators; after a refresh, has-more-data is set back to true.
     */
    private void finishRefresh(boolean isRefreshAction) {

        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isRefreshAction) {
            refreshListView.setHasMoreData(true);
        }
    }

    private void decrementPage() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    private void updateRefreshTime() {

        refreshListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    /**
     * Sends pageNum and pageSize as a JSON ListBean under the key data; no consumeMoney is set
     * here.
     */
    public void requestRules(final boolean isRefreshAction) {

        HashMap<String, String> keyMap = new HashMap<>();
        ListBean rulesBean = new ListBean();
        rulesBean.pageNum = pageNum;
        rulesBean.pageSize = pageSize;
        keyMap.put("data", JsonUtil.toJson(rulesBean));

        GLRequestApi.getInstance().getCouponRules(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {

                if (responseData.code == 0) {
                    updateRefreshTime();
                    responseData.parseData(APIRulesList.class);
                    APIRulesList rulesList = (APIRulesList) responseData.parsedData;
                    showRules(rulesList, isRefreshAction);
                    // An empty load-more page puts pageNum back, for example from 3 to 2, so the
                    // next pull-up requests 3 again.
                    if (!isRefreshAction && rulesList != null && rulesList.rules != null) {
                        if (rulesList.rules.size() == 0) {
                            decrementPage();
                        }
                    }
                    finishRefresh(isRefreshAction);
                } else {
                    showToast(responseData.message);
                    if (!isRefreshAction) {
                        decrementPage();
                    }
                    finishRefresh(isRefreshAction);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed request rolls back a load-more page, then calls finishRefresh with true
                // whichever direction was pulled, so has-more-data is reset even after a failed
                // pull-up.
                if (!isRefreshAction) {
                    decrementPage();
                }
                finishRefresh(true);
                showNetworkError(volleyError);
            }
        }, keyMap);
    }

    @Override
    public void initView() {

        // initData and initListener both use refreshListView, so this lookup has to happen before
        // either of them runs.
        refreshListView = (PullToRefreshListView) findViewById(R.id.rules_lv);
        noRulesTv = (TextView) findViewById(R.id.no_rules_tv);
    }

    @Override
    public void initData() {

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                requestRules(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                requestRules(false);
            }
        });
    }

    @Override
    public void initListener() {

        // The footer is inflated without a parent and is attached only by showRules when a page
        // comes back short.
        footerView = View.inflate(this, R.layout.list_footer_view, null);
        refreshListView.setPullLoadEnabled(false);
        rulesAdapter = new HelpAdapter(this);
        rulesListView = refreshListView.getRefreshableView();
        rulesListView.setVerticalScrollBarEnabled(false);
        rulesListView.setDividerHeight(0);
        rulesListView.setAdapter(rulesAdapter);
        // Starts a pull-down refresh in code so page 1 is requested without the user pulling.
        refreshListView.doPullRefreshing(true, 300);
    }
}
