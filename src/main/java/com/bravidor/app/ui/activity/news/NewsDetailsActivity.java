/*
 * Shows one news article in a WebView, taking its URL and title from the launching intent extras
 * "news_url" and "news_title", which NewsUtil and NewsHelpUtil put there when an article or slide
 * is tapped. initListener reads the extras, sets the title bar, opens a loading dialog and loads
 * the page. The WebViewClient closes that dialog when a page finishes, and initData makes the
 * title bar's back button finish the screen.
 */
package com.bravidor.app.ui.activity.news;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.views.TitleBarView;

public class NewsDetailsActivity extends BaseActivity {

    private WebView webView;
    private String newsUrl, newsTitle;
    private TitleBarView titleBar;

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.news_title);
        webView = (WebView) findViewById(R.id.news_detail_wv);
    }

    @Override
    public void initData() {
        titleBar.setClickBackButtonListener(new TitleBarView.OnClickBackButtonListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        // The title, dialog and page load all run only when there is a launching intent;
        // getStringExtra returns null for a missing extra.
        if (getIntent() != null) {
            newsUrl = getIntent().getStringExtra("news_url");
            newsTitle = getIntent().getStringExtra("news_title");

            titleBar.setText(newsTitle);
            showLoadingDialogTimed("正在加载...");

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);

            webView.loadUrl(newsUrl);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs for every finished page load, including pages reached through links,
                    // not just the first one.
                    dismissLoadingDialog();
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL in this same view and returning true keeps followed links
                    // inside this screen instead of handing them to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_news_details);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
