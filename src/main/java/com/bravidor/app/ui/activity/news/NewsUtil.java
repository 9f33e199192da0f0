/*
 * Drives a news list whose header holds an ad slider and four station figures, with pages of
 * articles below it. refresh starts a pull-down and loads ads when the ad list or the last news
 * page is empty, and it always reloads the figures. A pull-down resets to page 1 and reloads news
 * and ads; a pull-up asks for the next page. The three requests go through GLRequestApi, and their
 * handlers update the views found by initView. Tapping a slide or an article opens
 * NewsDetailsActivity with that item's link and title.
 */
package com.bravidor.app.ui.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.bean.APIAdvertisement;
import com.bravidor.app.bean.APINews;
import com.bravidor.app.bean.APIStatisticInfo;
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
import com.bravidor.app.views.slider.PagerIndicator;
import com.bravidor.app.views.slider.SliderLayout;
import com.bravidor.app.views.slider.slidertypes.BaseSliderView;
import com.bravidor.app.views.slider.slidertypes.TextSliderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Same role as NewsHelpUtil, but with pages of 5 and a list header holding the ad slider and
 * station figures. It also shows a "no news" text when the first page is empty. Call init,
 * initView, initListener and initData in that order, then refresh.
 */
public class NewsUtil implements BaseSliderView.OnSliderClickListener {
    public static final String TAG = NewsUtil.class.getSimpleName();

    private static NewsUtil sInstance = null;
    /**
     * Created on the first call. Every caller shares one instance, so its views belong to
     * whichever activity was last passed to init.
     */
    public static NewsUtil getInstance() {
        if (null == sInstance) {
            synchronized (NewsUtil.class) {
                if (null == sInstance) {
                    sInstance = new NewsUtil();
                }
            }
        }
        return sInstance;
    }

    private TitleBarView titleBar;

    private Context context;
    private FragmentActivity activity;

    // 头部轮播图
    private View headerView;
    private SliderLayout sliderLayout;
    /**
     * Only stored and returned through setShowing and isShowing; the loading code does not read
     * it.
     */
    private boolean visibleFlag = false;

    // 站点数据
    private RiseNumberTextView stationNumsText, gyStationNumsText, growthRateText, completionRateText;

    // 新闻数据
    private PullToRefreshListView refreshListView;
    /**
     * Page to request next. It is 0 until a pull-down sets it to 1, and rollbackPage never lowers
     * it below 1.
     */
    private int pageNum;
    /**
     * Also the threshold for a full page: a reply of 5 or more articles turns on pull-up loading.
     */
    private final int pageSize = 5;
    private ArrayList<Advertisement> advertisements;
    /**
     * Each successful news response replaces this with only that page's articles, and refresh
     * checks it for emptiness.
     */
    private ArrayList<News> news;
    private NewsAdapter adapter;
    private ListView newsListView;
    private LinearLayout container;
    /**
     * Shown only when a pull-down brings back an empty first page, and hidden again when the next
     * pull-down starts.
     */
    private TextView noNewsText;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private String formatTime(long time) {
        // A time of 0 gives an empty label. Any other time is shown as month-day hour:minute in
        // the default time zone.
        return 0 == time ? "" : dateFormat.format(new Date(time));
    }

    /**
     * A page of 5 articles enables pull-up loading, and 3 disable it. On replace, the empty-list
     * text follows whether the page is empty, and the adapter takes the page as its whole list. On
     * append, an empty page changes nothing.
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
            if (apiNews.articles.size() == 0) {
                noNewsText.setVisibility(View.VISIBLE);
            } else {
                noNewsText.setVisibility(View.GONE);
            }
            adapter.setNews(apiNews.articles);
        } else if (0 != apiNews.articles.size()){
            adapter.addNews(apiNews.articles);
        }
    }

    /**
     * Existing slides are removed and the indicator hidden first, so repeated ad loads rebuild the
     * slider instead of stacking slides.
     */
    private void showAdvertisements(ArrayList<Advertisement> advs) {
        if (null != sliderLayout) {
            sliderLayout.removeAllSliders();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
        addSliders(advs);
    }

    // 添加轮播图
    private void addSliders(List<Advertisement> advs) {
        // Each ad becomes a center-cropped image slide that reports clicks to onSliderClick. Its
        // link and title are carried in the slide's bundle under the keys that onSliderClick
        // reads.
        for (Advertisement advertisement : advs) {
            TextSliderView textSliderView = new TextSliderView(activity);

            textSliderView
                    .image(advertisement.imageHref)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            // add your extra information
            Bundle bundle = new Bundle();
            bundle.putSerializable("headerHref", advertisement.href);
            bundle.putSerializable("title", advertisement.title);
            textSliderView.bundle(bundle);
            sliderLayout.addSlider(textSliderView);
        }

        // With 0 or 1 ads there is nothing to cycle through, so the indicator is hidden and
        // auto-cycling and swiping are turned off. With 2 or more, a centered indicator is shown
        // and the slides cycle on their own with an interval of 5000 passed to setDuration.
        if (advs.size() <= 1) {
            // 不显示左下角导航栏
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            // 只走一次则将滑动事件去掉
            sliderLayout.stopAutoCycle();
            sliderLayout.setSlideEnabled(false);
        } else {
            // 设置导航栏位置
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.startAutoCycle();
            // 设置滑动时间间隔
            sliderLayout.setDuration(5000);
            sliderLayout.setSlideEnabled(true);
        }
    }

    /**
     * The page number and size go as one JSON string under the key "data". The refresh flag
     * decides whether the result replaces or extends the list and whether a failure rolls the page
     * back.
     */
    private void loadNews(final boolean refresh) {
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
                    // An empty reply to a pull-up means that page does not exist. With pages of 5,
                    // asking for page 4 and getting nothing returns pageNum to 3, so the next
                    // pull-up asks for 4 again.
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
                // A network error shows no message here. It only rolls a pull-up back and ends the
                // refresh.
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
        // Both indicators are closed whichever gesture started the load. Only a pull-down marks
        // the list as having more data again.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (setHasMoreData) {
            refreshListView.setHasMoreData(true);
        }
    }

    /**
     * Fills the four header figures. It sends an empty request body and runs on every refresh
     * call.
     */
    private void loadStatistics() {
        HashMap<String, String> requestBody = new HashMap<>();
        Response.Listener<ResponseData> requestSuccessListener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (0 == responseData.code) {
                    responseData.parseData(APIStatisticInfo.class);
                    APIStatisticInfo info = (APIStatisticInfo) responseData.parsedData;
                    stationNumsText.setText(info.totalEquipmentNum);
                    gyStationNumsText.setText(info.publicEquipmentNum);
                    growthRateText.setText(info.incrRate);
                    completionRateText.setText(info.completedRate);
                } else if (-1 == responseData.code) {
                    // 返回错误数据
                    ((MainActivity) activity).showToast(responseData.message);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };

        GLRequestApi.getInstance().getStatisticInfo(requestSuccessListener, errorListener, requestBody);
    }

    /**
     * The loading dialog opened here is dismissed in both handlers, whatever the outcome.
     */
    private void loadAdvertisements() {
        ((MainActivity) activity).showLoadingDialog(0, "");

        HashMap<String, String> requestBody = new HashMap<>();
        Response.Listener<ResponseData> requestSuccessListener = new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                ((MainActivity) activity).dismissLoadingDialog();
                if (0 == responseData.code) {
                    // 返回广告数据
                    responseData.parseData(APIAdvertisement.class);
                    APIAdvertisement apiAdvertisements = (APIAdvertisement) responseData.parsedData;
                    // refresh checks this stored list, so an empty reply makes the next refresh
                    // load the ads again.
                    advertisements = apiAdvertisements.advertisements;
                    showAdvertisements(advertisements);
                } else if (-1 == responseData.code) {
                    // 返回错误数据
                    ((MainActivity) activity).showToast(responseData.message);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((MainActivity) activity).dismissLoadingDialog();
                ((MainActivity) activity).showNetworkError(volleyError);
            }
        };

        GLRequestApi.getInstance().getAdvertisements(requestSuccessListener, errorListener, requestBody);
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
     * handlers cast it to show messages and the loading dialog.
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
        // A slide with a blank link opens nothing. The two bundle keys read here are the ones
        // addSliders stores.
        if (!StringUtil.isBlank(url)) {
            Intent intent = new Intent(activity, NewsDetailsActivity.class);
            intent.putExtra("news_url", url);
            intent.putExtra("news_title", title);
            activity.startActivity(intent);
        }
    }

    public void setShowing(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public void initView() {
        refreshListView = (PullToRefreshListView) activity.findViewById(R.id.news_lv);
        titleBar = (TitleBarView) activity.findViewById(R.id.news_title);
        container = (LinearLayout) activity.findViewById(R.id.news_ll);
        noNewsText = (TextView) activity.findViewById(R.id.no_news_tv);

        // The header is inflated with no parent because the ListView takes it in initData. Its
        // slider and figure views are looked up in the header, not in the activity.
        headerView = activity.getLayoutInflater().inflate(R.layout.news_head_layout, null);
        sliderLayout = (SliderLayout) headerView.findViewById(R.id.news_slider);
        stationNumsText = (RiseNumberTextView) headerView.findViewById(R.id.station_nums_rt);
        gyStationNumsText = (RiseNumberTextView) headerView.findViewById(R.id.gy_station_nums_rt);
        growthRateText = (RiseNumberTextView) headerView.findViewById(R.id.growth_rate_rt);
        completionRateText = (RiseNumberTextView) headerView.findViewById(R.id.completion_rate_rt);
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
                // The empty-list text is hidden while the new first page loads. showNews shows it
                // again only if that page is empty.
                noNewsText.setVisibility(View.GONE);
                pageNum = 1;
                loadNews(true);
                // A pull-down also rebuilds the slider from freshly loaded ads. The header figures
                // are not reloaded here.
                loadAdvertisements();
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

    /**
     * Needs initView first, because it adds the header view inflated there. It also creates the
     * two lists that refresh reads.
     */
    public void initData() {
        advertisements = new ArrayList<>();
        news = new ArrayList<>();

        refreshListView.setPullLoadEnabled(false);
        adapter = new NewsAdapter(activity);
        newsListView = refreshListView.getRefreshableView();
        newsListView.setAdapter(null);
        // The header is added before the news adapter is set, so the ListView places it above the
        // articles at position 0.
        newsListView.addHeaderView(headerView);
        newsListView.setVerticalScrollBarEnabled(false);
        // 去掉ListView每个item间的分割线
        newsListView.setDividerHeight(0);
        newsListView.setAdapter(adapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header view takes position 0 and opens nothing
                if (0 == position) {
                    return;
                }
                Intent intent = new Intent(activity, NewsDetailsActivity.class);
                // Positions are shifted by one for the header. Tapping the first article gives
                // position 1, which reads adapter entry 0.
                intent.putExtra("news_url", adapter.getNews(position - 1).href);
                intent.putExtra("news_title", adapter.getNews(position - 1).title);
                activity.startActivity(intent);
            }
        });
    }

    public boolean isShowing() {
        return visibleFlag;
    }

    /**
     * Call it only after initData, because it reads the two lists created there.
     */
    public void refresh() {
        // news holds only the last page received, so a pull-up that came back empty also triggers
        // a full reload here.
        if (0 == advertisements.size() || 0 == news.size()) {
            refreshListView.doPullRefreshing(true, 300);
            loadAdvertisements();
        }

        // The station figures are requested on every call, whether or not the lists were empty.
        loadStatistics();
    }
}
