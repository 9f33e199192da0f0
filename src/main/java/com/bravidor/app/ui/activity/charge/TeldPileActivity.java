/*
 * Shows the web page named by the launching intent's "url" extra inside an embedded WebView.
 * initListener shows a loading dialog and then configures and loads the view. MyWebViewClient
 * dismisses the dialog when a page finishes and keeps followed links inside the same view. The
 * title bar's back button and the hardware back key both step through the WebView's history before
 * leaving, and the activity's pause, resume and destroy are passed on to the WebView.
 */
package com.bravidor.app.ui.activity.charge;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.views.TitleBarView;

/**
 * Description: 在 WebView 中打开传入 url 的充电桩页面
 */
public class TeldPileActivity extends BaseActivity {

    private static final String TAG = TeldPileActivity.class.getSimpleName();

    TitleBarView titleBar;

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_teld_pile);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public void initView() {
    }

    /**
     * Enables JavaScript, DOM storage and database storage, turns file access off, and uses
     * LOAD_NO_CACHE so each page is fetched from the network rather than the cache. The URL is
     * loaded only after both clients are set, so the first load already reports to them.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        String url = getIntent().getStringExtra("url");
        DLog.error(TAG, "HTML5 URL: " + url);

        webView.loadUrl(url);
    }

    @Override
    public void initData() {
        titleBar.setClickBackButtonListener(new TitleBarView.OnClickBackButtonListener() {
            @Override
            public void onClick(View backView) {
                // Back steps through page history first and finishes the activity only when no
                // history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initListener() {
        // The dialog is shown before the first load starts; onPageFinished is the only place in
        // this class that dismisses it.
        showLoadingDialog(0, "");
        initWebView();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is reloaded here, so each redirect or clicked link also ends in
            // onPageFinished.
            view.loadUrl(url);
            return true;//表示当前WebView可以处理打开新网页的请求，不用借助第三方浏览器
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detaches the view from its parent, then stops loading, disables JavaScript, clears
            // history and content and destroys the view, all before super.onDestroy runs.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history; otherwise the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the WebView suspends and restarts its own processing
        // along with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
