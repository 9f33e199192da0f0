/*
 * Password-change screen. On submit, it checks the new password with StringUtil.isValidPassword
 * and compares it with the confirmation before sending old and new passwords to the server. A
 * successful change is followed by a server logout. Whether that logout succeeds or fails, the
 * local session is cleared, two events are posted on the default EventBus, and the user is sent to
 * the login screen.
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
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/*
	修改密码
*/
public class ModifyPasswordActivity extends BaseActivity {

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    Button submitButton;

    /**
     * Hold the values read at the last submit; only the new and confirm values are checked
     * locally.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_modify_psw);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);

        applyDefaultTint();
    }

    private void changePassword(String oldPsw, String newPsw) {
        // Dismissed in both the response and error callbacks.
        showLoadingDialogTimed("");
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.oldPassword = oldPsw;
        userInfoBean.newPassword = newPsw;
        params.put("data", JsonUtil.toJson(userInfoBean));
        GLRequestApi.getInstance().changePassword(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                // Only code 0 logs the user out; -1 shows the server message and keeps the user on
                // this screen.
                if (0 == response.code) {
                    showToast(response.message);

                    requestLogout();
                } else if (-1 == response.code) {
                    showToast(response.message);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
            }
        }, params);
    }

    /**
     * Both callbacks call logoutLocally, so the local session ends even if the server logout
     * request fails.
     */
    private void requestLogout() {
        HashMap<String, String> params = new HashMap<String, String>();
        GLRequestApi.getInstance().logout(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                logoutLocally();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logoutLocally();
            }
        }, params);
    }

    private void logoutLocally() {
        // The stored user is cleared and then replaced with an empty LoginUser rather than left
        // unset.
        BuProcessor.getInstance().clearLoginUser();
        BuProcessor.getInstance().setLoginUser(new LoginUser());
        // Posts two events, 19401 and 19501, each with argument 0, for subscribers elsewhere in
        // the app.
        EventBus.getDefault().post(GLEventFactory.create(19401, 0));
        EventBus.getDefault().post(GLEventFactory.create(19501, 0));

        // Finishing after starting the login screen removes this screen from the back stack.
        startActivity(new Intent(this, LoginNewActivity.class));
        finish();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPassword = oldPasswordEdit.getText().toString();
                newPassword = newPasswordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                // Validity is checked before equality, so an invalid new password shows the format
                // message even when the two entries differ.
                if (StringUtil.isValidPassword(newPassword)) {
                    if (!newPassword.equals(confirmPassword)) {
                        showToast("新密码两次设置不一致，请重新设置");
                    } else {
                        changePassword(oldPassword, newPassword);
                    }
                } else {
                    showToast(getResources().getString(R.string.input_psw_wrong));
                }
            }
        });
    }

    @Override
    public void initListener() {

    }
}
