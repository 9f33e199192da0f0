/*
 * Shows one button that opens NewPhoneActivity. No data is passed in the intent, and no result is
 * expected back. The button is bound by the injector in onCreate and gets its click listener in
 * initData.
 */
package com.bravidor.app.ui.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;

public class OldPhoneActivity extends BaseActivity implements View.OnClickListener {

    Button oldPhoneButton;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        oldPhoneButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    /**
     * The switch only matches the old-phone button, which is the only view given this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.old_phone_btn:
                Intent intent = new Intent(this, NewPhoneActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The layout is set and the button injected before super.onCreate, so it is bound before
     * initData adds its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_oldphone);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
