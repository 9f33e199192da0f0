/*
 * Shows a help page in a WebView under a title taken from the launching intent. A loading dialog
 * appears before the page loads and closes when the WebViewClient reports the page finished. Links
 * open inside the same WebView, and both the hardware back key and the title bar back button step
 * back through the WebView history before leaving the screen.
 */
package com.bravidor.app.ui.activity.myself;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.views.TitleBarView;

/**
 * 使用帮助界面
 */
public class UseHelpActivity extends BaseActivity {
    private TitleBarView titleBar;
    private WebView webView;

    private String title;

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.help_title);
        webView = (WebView) findViewById(R.id.help_wv);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }
        titleBar.setText(title);

        // The dialog is dismissed in onPageFinished.
        showLoadingDialog(0, "");
        //获取到WebSettings对象
        WebSettings webSettings = webView.getSettings();
        //使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //加载的url地址
        webView.loadUrl("http://www.baidu.com");
        //在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
        webView.setWebViewClient(new WebViewClient() {
            //当WebView加载完成一页的时候，调用这个方法
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDialog();
                super.onPageFinished(view, url);
            }

            //当WebView得到一个新的URL的时候，调用这个方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置新网页为当前进入的网页，而不新开浏览器
                view.loadUrl(url);
                return true;
            }
        });

        // 不使用缓存,只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        titleBar.setClickBackButtonListener(new TitleBarView.OnClickBackButtonListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rule as onKeyDown: go back in page history while possible,
                // otherwise close the activity.
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_use_help);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //获取webview的浏览记录，且设置webview没有返回到第一层
            webView.goBack();
            return true;
        }
        // Other keys, and the back key when there is no history, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
