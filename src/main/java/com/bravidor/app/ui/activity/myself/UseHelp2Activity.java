/*
 * Shows a paged list of help questions for one question type, with pull-down to reload and pull-up
 * to fetch the next page. The title and qnaType come from the launching intent. Each load sends
 * pageNum, a page size of 10 and qnaType as JSON under the "data" parameter. A full page turns
 * pull-up on, while a shorter page turns it off and adds a no-more footer. A failed or empty
 * load-more steps pageNum back, so the same page is requested again next time.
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
import com.bravidor.app.bean.APIHelpList;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.ui.adapters.HelpAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.TitleBarView;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用帮助界面
 */
public class UseHelp2Activity extends BaseActivity {
    private TitleBarView titleBar;
    private PullToRefreshListView refreshListView;
    private HelpAdapter adapter;
    private ListView listView;
    private View footerView;
    private TextView noHelpText;

    private String title;
    /**
     * Starts at 0 and each pull-down sets it to 1. Pull-up increments it before the request, and
     * prevPage undoes that when the page does not arrive.
     */
    private int pageNum;// 页码
    /**
     * A page with at least this many questions is taken to mean more may follow.
     */
    private final int pageSize = 10;//页面显示条数
    private String qnaType;// 问题类型

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.help_title);
        refreshListView = (PullToRefreshListView) findViewById(R.id.help_lv);
        noHelpText = (TextView) findViewById(R.id.no_help_tv);
    }

    @Override
    public void initData() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadHelpList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                loadHelpList(false);
            }
        });
    }

    @Override
    public void initListener() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            qnaType = getIntent().getStringExtra("qnaType");
        }
        titleBar.setText(title + "问题");

        //加载FooterView
        footerView = View.inflate(this, R.layout.list_footer_view, null);
        // Pull-up stays off until a response returns a full page.
        refreshListView.setPullLoadEnabled(false);
        adapter = new HelpAdapter(this);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        refreshListView.autoRefresh(true, 300L);
    }

    /**
     * 展示列表样式
     */
    private void showHelpList(APIHelpList helpList, boolean isRefresh) {
        // Removing the footer first keeps it from being added twice when several short pages
        // arrive in a row.
        listView.removeFooterView(footerView);
        if (helpList != null && helpList.questions != null) {
            // For example, 10 questions enable pull-up, while 7 disable it and add the footer.
            if (helpList.questions.size() >= pageSize) {
                refreshListView.setPullLoadEnabled(true);
            } else {
                // 禁用加载更多
                refreshListView.setPullLoadEnabled(false);
                // 增加一个无更多显示的listview item
                listView.addFooterView(footerView);
            }

            if (isRefresh) {
                // An empty first page shows the no-help text and drops the footer, so the two
                // never show together.
                if (helpList.questions.size() == 0) {
                    noHelpText.setVisibility(View.VISIBLE);
                    listView.removeFooterView(footerView);
                } else {
                    noHelpText.setVisibility(View.GONE);
                }
                adapter.setQuestions(helpList.questions);
            } else {
                // An empty load-more page leaves the list as it is; loadHelpList also steps
                // pageNum back for it.
                if (helpList.questions.size() != 0) {
                    adapter.addQuestions(helpList.questions);
                }
            }
        }
    }

    /**
     * Both indicators are stopped, whichever one was active. After a reload, hasMoreData is reset
     * to true.
     */
    private void finishRefresh(boolean isRefresh) {
        refreshListView.finishPullDownRefresh();
        refreshListView.finishPullUpRefresh();
        if (isRefresh) {
            refreshListView.setHasMoreData(true);
        }
    }

    /**
     * pageNum never goes below 1; for example, a failed load of page 3 returns pageNum to 2.
     */
    private void prevPage() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    /**
     * 更新上次刷新时间
     */
    private void updateRefreshTime() {
        refreshListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * A timestamp of 0 yields an empty label; any other value is formatted as month-day
     * hour:minute.
     */
    private String formatTime(long timestamp) {
        return (0 == timestamp) ? "" : dateFormat.format(new Date(
                timestamp));
    }

    /**
     * 加载帮助列表
     */
    public void loadHelpList(final boolean isRefresh) {
        Map<String, String> params = new HashMap<String, String>();
        ListBean bean = new ListBean();
        bean.pageNum = pageNum;
        bean.pageSize = pageSize;
        bean.qnaType = qnaType;
        // The request bean is serialized to JSON and sent as a single form value.
        params.put("data", JsonUtil.toJson(bean));
        GLRequestApi.getInstance().getHelp(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                if (response.code == 0) {
                    updateRefreshTime();
                    response.parseData(APIHelpList.class);
                    APIHelpList helpList = (APIHelpList) response.parsedData;
                    showHelpList(helpList, isRefresh);
                    // A load-more that succeeds but returns no questions rolls the page back.
                    if (!isRefresh && helpList != null && helpList.questions != null && helpList.questions.size() == 0) {
                        prevPage();
                    }
                    finishRefresh(isRefresh);
                } else {
                    showToast(response.message);
                    if (!isRefresh) {
                        prevPage();
                    }
                    finishRefresh(isRefresh);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isRefresh) {
                    prevPage();
                }
                // Passes true even for a load-more, so any error also resets hasMoreData.
                finishRefresh(true);//只要返回错误，就把刷新头恢复成原来状态
                showNetworkError(error);
            }
        }, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_use_help2);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
