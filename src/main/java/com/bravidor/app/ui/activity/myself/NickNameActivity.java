/*
 * Lets the user change their display name. initListener fills the field from the "nickName" intent
 * extra, and the button sends the trimmed text to the server. On success the shared login user is
 * rebuilt with the new name, an EventBus event is posted, and the activity finishes with result
 * 601 carrying the name.
 */
package com.bravidor.app.ui.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.requestbean.UserInfoBean;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NickNameActivity extends BaseActivity {

    EditText nickNameEdit;
    Button nickNameButton;
    private String nickName;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The trimmed text is sent as typed; an empty name is not checked here and is left to the
        // server to accept or reject.
        nickNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickName = nickNameEdit.getText().toString().trim();
                submitNickName(nickName);
            }
        });
    }

    /**
     * newName is final so the success callback can store it. Every server response shows its
     * message as a toast, including after a success, where the activity finishes.
     */
    private void submitNickName(final String newName) {
        showLoadingDialogTimed("");
        HashMap<String, String> requestParams = new HashMap<String, String>();
        UserInfoBean bean = new UserInfoBean();
        bean.newUserName = newName;

        String jsonString = JsonUtil.toJson(bean);
        requestParams.put("data", jsonString);

        GLRequestApi.getInstance().changeUserName(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if (responseData.code == 0) {
                    saveNickNameAndFinish(newName);
                }
                showToast(responseData.message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                showNetworkError(volleyError);
            }
        }, requestParams);

    }

    /**
     * Builds a new LoginUser by copying sessionId, phone, userAvatar and loginName and
     * substituting the new name. Fields not assigned here keep their constructor defaults.
     */
    private void saveNickNameAndFinish(String newName) {
        LoginUser loginUser = new LoginUser();
        loginUser.sessionId = BuProcessor.getInstance().getLoginUser().sessionId;
        loginUser.phone = BuProcessor.getInstance().getLoginUser().phone;
        loginUser.userAvatar = BuProcessor.getInstance().getLoginUser().userAvatar;
        loginUser.userName = newName;
        loginUser.loginName = BuProcessor.getInstance().getLoginUser().loginName;

        BuProcessor.getInstance().setLoginUser(loginUser);

        // 修改个人信息成功后发送事件
        EventBus.getDefault().post(GLEventFactory.create(19401, 0));

        Intent intent = new Intent();
        intent.putExtra("nickName", newName);
        setResult(601, intent);
        finish();
    }

    /**
     * Fills the field with the name from the intent extra and moves the cursor to its end; a blank
     * or absent extra leaves the field empty.
     */
    @Override
    public void initListener() {
        Intent intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        if (!StringUtil.isBlank(nickName)) {
            nickNameEdit.setText(nickName);
            nickNameEdit.setSelection(nickName.length());
        }
    }

    /**
     * The views are injected before super.onCreate, so the button and field exist when initData
     * and initListener use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_nickname);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }
}
