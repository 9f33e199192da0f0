/*
 * Shows a screen whose title bar text comes from the "title" intent extra.
 */
package com.bravidor.app.ui.activity.myself;

import android.os.Bundle;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.views.TitleBarView;

public class MyCarInfoActivity extends BaseActivity {

    private TitleBarView titleBar;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_car_info);
        super.onCreate(savedInstanceState);

        applyDefaultTint();

        titleBar = (TitleBarView) findViewById(R.id.news_title);

        // Without a "title" extra, title stays null and is passed to the title bar as null.
        if (null != getIntent()) {
            title = getIntent().getStringExtra("title");
        }
        titleBar.setText(title);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
