/*
 * Drives a pull-to-refresh news list whose requests come only from the pull gestures. A pull-down
 * sets the page to 1, a pull-up advances it, and loadNews sends the page through GLRequestApi. The
 * success handler parses an APINews, and showNews replaces or extends the adapter's list and
 * enables pull-up loading only after a full page. Every outcome ends in finishRefresh, and failed
 * or empty pull-ups undo their page advance. Tapping an article or a slide opens
 * NewsDetailsActivity with the item's link and title.
 */
package com.bravidor.app.ui.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.bean.APINews;
import com.bravidor.app.bean.Advertisement;
import com.bravidor.app.bean.News;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.adapters.NewsAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.RiseNumberView.RiseNumberTextView;
import com.bravidor.app.views.TitleBarView;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;
import com.bravidor.app.views.slider.SliderLayout;
import com.bravidor.app.views.slider.slidertypes.BaseSliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the news screen's views and paging state for an activity, with pages of 10 articles. Call
 * init, then initView, then initListener and initData, because the later steps use the
 * views that initView looks up in the activity.
 */
public class NewsHelpUtil implements BaseSliderView.OnSliderClickListener {
    public static final String TAG = NewsHelpUtil.class.getSimpleName();

    private static NewsHelpUtil sInstance = null;
    /**
     * Created on the first call. Every caller shares one instance, so its views belong to
     * whichever activity was last passed to init.
     */
    public static NewsHelpUtil getInstance() {
        if (null == sInstance) {
            synchronized (NewsHelpUtil.class) {
                if (null == sInstance) {
                    sInstance = new NewsHelpUtil();
                }
            }
        }
        return sInstance;
    }

    private TitleBarView titleBar;

    private Context context;
    private FragmentActivity activity;

    // SliderView
    private SliderLayout sliderLayout;
    private boolean needRefresh = true;

    // 站点数据
    private RiseNumberTextView stationNumsText, gyStationNumsText, growthRateText, completionRateText;

    // 新闻数据
    private PullToRefreshListView refreshListView;
    /**
     * Page to request next. It is 0 until the first pull-down sets it to 1, and rollbackPage never
     * lowers it below 1.
     */
    private int pageNum;
    /**
     * Also the fill threshold in showNews: a reply with this many articles means more pages may
     * exist.
     */
    private final int pageSize = 10;
    private ArrayList<Advertisement> advertisements;
    /**
     * Each successful response replaces this with only that page's articles, not the whole list.
     */
    private ArrayList<News> news;
    private NewsAdapter adapter;
    private ListView newsListView;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private String formatTime(long time) {
        // A time of 0 gives an empty label. Any other time is shown as month-day hour:minute in
        // the default time zone.
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }

    /**
     * Pull-up loading is turned on only by a full page, so 10 articles enable it and 7 disable it.
     * With isReplace the adapter's list becomes this page; otherwise a non-empty page is appended
     * and an empty one changes nothing.
     */
    private void showNews(APINews apiNews, boolean isReplace) {
        if (null == apiNews || null == apiNews.articles) return;

        if (apiNews.articles.size() >= pageSize) {
            // 还有更多数据，可继续上拉加载
            refreshListView.setPullLoadEnabled(true);
        } else {
            refreshListView.setPullLoadEnabled(false);
        }

        if (isReplace) {
            adapter.setNews(apiNews.articles);
        } else if (0 != apiNews.articles.size()){
            adapter.addNews(apiNews.articles);
        }
    }

    /**
     * 加载新闻
     */
    private void loadNews(final boolean refresh) {
        // The page number and size go as one JSON string under the key "data". The refresh flag
        // decides in the handlers whether the result replaces or extends the list and whether a
        // failure rolls the page back.
        HashMap<String, String> requestBody = new HashMap<>();
        ListBean bean = new ListBean();
        bean.pageNum = pageNum;
        bean.pageSize = pageSize;
        requestBody.put("data", JsonUtil.toJson(bean));

        Response.Listener<ResponseData> requestSuccessListener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Only code 0 counts as success; any other code shows the server's message and is
                // treated as a failed load.
                if (0 == responseData.code) {
                    updateRefreshTime();
                    responseData.parseData(APINews.class);
                    APINews apiNews = (APINews) responseData.parsedData;
                    news = apiNews.articles;
                    showNews(apiNews, refresh);
                    // An empty reply to a pull-up means that page does not exist. Requesting page
                    // 3 and getting nothing returns pageNum to 2, so the next pull-up asks for
                    // page 3 again.
                    if (!refresh && null != apiNews && null != apiNews.articles && 0 == apiNews.articles.size()) {
                        rollbackPage();
                    }
                    finishRefresh(refresh);
                } else {
                    // 返回错误数据
                    ((MainActivity) activity).showToast(responseData.message);
                    if (!refresh) {
                        rollbackPage();
                    }
                    finishRefresh(refresh);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((MainActivity) activity).showNetworkError(volleyError);
                if (!refresh) {
                    rollbackPage();
                }
                finishRefresh(refresh);
            }
        };

        GLRequestApi.getInstance().getArticles(requestSuccessListener, errorListener, requestBody);
    }

    /**
     * 结束刷新动作
     *
     * @param setHasMoreData 是否设置PullListView可刷新
     */
    private void finishRefresh(boolean setHasMoreData) {
        // Both indicators are closed whichever gesture started the load, so one call ends either
        // kind of refresh. Only a pull-down marks the list as having more data again.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (setHasMoreData) {
            refreshListView.setHasMoreData(true);
        }
    }

    /**
     * Undoes the increment made before a pull-up. A pageNum of 1 or less is left unchanged.
     */
    private void rollbackPage() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    private void updateRefreshTime() {
        refreshListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    /**
     * Must run before the other init steps. The activity must be a MainActivity, because the
     * response handlers cast it to show messages.
     */
    public void init(FragmentActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = slider.getBundle();
        String url = (String) bundle.getSerializable("headerHref");
        String title = (String) bundle.getSerializable("title");
        // A slide with a blank link opens nothing. Otherwise the link and title go into the two
        // extras that NewsDetailsActivity reads.
        if (!StringUtil.isBlank(url)) {
            Intent intent = new Intent(activity, NewsDetailsActivity.class);
            intent.putExtra("news_url", url);
            intent.putExtra("news_title", title);
            activity.startActivity(intent);
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void initView() {
        sliderLayout = (SliderLayout) activity.findViewById(R.id.news_slider);
        titleBar = (TitleBarView) activity.findViewById(R.id.news_title);
        stationNumsText = (RiseNumberTextView) activity.findViewById(R.id.station_nums_rt);
        gyStationNumsText = (RiseNumberTextView) activity.findViewById(R.id.gy_station_nums_rt);
        growthRateText = (RiseNumberTextView) activity.findViewById(R.id.growth_rate_rt);
        completionRateText = (RiseNumberTextView) activity.findViewById(R.id.completion_rate_rt);
        refreshListView = (PullToRefreshListView) activity.findViewById(R.id.news_lv);
    }

    public void initListener() {
        titleBar.setClickBackButtonListener(new TitleBarView.OnClickBackButtonListener() {
            @Override
            public void onClick(View v) {
                // The back button is forwarded as a click on the activity's map_layout view.
                activity.findViewById(R.id.map_layout).performClick();
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1, and its result replaces the list.
                pageNum = 1;
                loadNews(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request. The response and error handlers
                // roll it back on an error code, a network error or an empty page.
                pageNum++;
                loadNews(false);
            }
        });
    }

    public void initData() {
        advertisements = new ArrayList<>();
        news = new ArrayList<>();

        // Pull-up loading stays off until showNews receives a full page.
        refreshListView.setPullLoadEnabled(false);
        adapter = new NewsAdapter(activity);
        newsListView = refreshListView.getRefreshableView();
        newsListView.setVerticalScrollBarEnabled(false);
        // 去掉ListView每个item间的分割线
        newsListView.setDividerHeight(0);
        newsListView.setAdapter(adapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, NewsDetailsActivity.class);
                // This list has no header view, so the click position is used directly as the
                // adapter index.
                intent.putExtra("news_url", adapter.getNews(position).href);
                intent.putExtra("news_title", adapter.getNews(position).title);
                activity.startActivity(intent);
            }
        });
    }
}
