/*
 * Loads the agreement page from the app server into a WebView and closes when the title bar's back
 * button is pressed.
 */
package com.bravidor.app.ui.activity.startup;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.views.TitleBarView;

/**
 * Shows the user agreement page of the app server in a WebView.
 */
public class UserAgreementActivity extends BaseActivity {

    private TitleBarView titleBar;
    private WebView webView;

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.agreement_title);
        webView = (WebView) findViewById(R.id.agreement_wv);
    }

    @Override
    public void initData() {
        // With a WebViewClient set, links followed inside the page open in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Uses the same BASE_URL as the API calls, so the server.url property moves this page too;
        // webView must already have been found by initView.
        webView.loadUrl(GLRequestApi.BASE_URL + "agreement");
    }

    @Override
    public void initListener() {
        titleBar.setClickBackButtonListener(new TitleBarView.OnClickBackButtonListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so anything the base class does with views
        // already finds it.
        setContentView(R.layout.ac_user_agreement);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
