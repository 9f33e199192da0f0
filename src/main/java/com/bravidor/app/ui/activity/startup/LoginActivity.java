/*
 * Runs the login screen: it validates phone, password and captcha, sends them as JSON and, on
 * success, stores a LoginUser holding the session id, posts an event and closes. The captcha image
 * is fetched from the server for the typed phone number and reloaded whenever the number becomes
 * valid, when the image is tapped, and after every failed login. The phone, password and captcha
 * fields are filled by onClick and afterTextChanged and read later by login and the focus
 * listener, so those reads depend on that order.
 */
package com.bravidor.app.ui.activity.startup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APILogin;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.requestbean.LoginBean;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    TextView toRegisterTv;
    TextView forgotPswTv;
    EditText phoneEdt;
    EditText pswEdt;
    ImageView captchaImage;
    EditText codeEdt;
    Button loginBtn;
    LinearLayout captchaLayout;


    private String phone;
    private String captcha;
    private String password;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        toRegisterTv.setOnClickListener(this);
        forgotPswTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        phoneEdt.addTextChangedListener(this);
        // On blur, checks the phone value last stored by afterTextChanged, which reflects every
        // edit made to the field.
        phoneEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){ // onBlur
                    if(StringUtil.isBlank(phone)){
                        showToast("请输入手机号");
                    }else if(!StringUtil.isPhoneNumber(phone)){
                        showToast("请输入正确的手机号");
                    }
                }
            }
        });

    }

    @Override
    public void initListener() {

    }

    /**
     * Clears the image loader's whole memory and disk caches, not just the captcha entry, so the
     * unchanged URI for a number fetches a fresh image. The captcha row becomes visible only after
     * a load completes, and a failed load leaves it as it was.
     */
    private void refreshCaptcha(){
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        // The trimmed phone is percent-encoded into the query, so spaces or symbols in the text
        // cannot break the URI.
        String uri = GLRequestApi.BASE_URL + "captcha?loginName=" + Uri.encode(phoneEdt.getText().toString().trim());
        ImageLoader.getInstance().displayImage(uri, captchaImage, ImageLoaderUtil.buildDisplayOptions(R.drawable.bg_blue_solid_5_corner), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                captchaLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * The captcha comes from the field, not a parameter, so onClick must set it before this call.
     */
    private void login(final String loginName, String password){
        showLoadingDialog(0, "");

        HashMap<String, String> hashMap = new HashMap<>();
        LoginBean bean =new LoginBean();
        bean.loginName = loginName;
        bean.password = password;
        bean.captcha = captcha;
        hashMap.put("data", JsonUtil.toJson(bean));

        GLRequestApi.getInstance().login(new com.android.volley.Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                // Any non-zero code refreshes the captcha, and the codes differ only in which
                // fields are cleared: -21 clears password and captcha, -22 clears all three, and
                // others clear the captcha alone.
                if(response.code == 0){
                    response.parseData(APILogin.class);
                    APILogin apiLogin = (APILogin) response.parsedData;

                    LoginUser loginUser = new LoginUser();
                    loginUser.sessionId = apiLogin.sessionId;
                    loginUser.phone = loginName;

                    BuProcessor.getInstance().setLoginUser(loginUser);

                    onLoginSucceeded();
                }else if(response.code == -21){
                    refreshCaptcha();
                    pswEdt.setText("");
                    codeEdt.setText("");
                }else if(response.code == -22){
                    refreshCaptcha();
                    phoneEdt.setText("");
                    pswEdt.setText("");
                    codeEdt.setText("");
                }else if(response.code == -23){
                    refreshCaptcha();
                    codeEdt.setText("");
                }else{
                    refreshCaptcha();
                    codeEdt.setText("");
                }

                // Runs for every code, including success, after finish has been called.
                showToast(response.message);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
            }
        }, hashMap);
    }

    private void onLoginSucceeded(){
        EventBus.getDefault().post(GLEventFactory.create(19401, 0));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn: // login
                // Stores the trimmed inputs in fields, then checks phone present, phone format,
                // password present and captcha present in that order; the first failure shows a
                // message and stops.
                phone = phoneEdt.getEditableText().toString().trim();
                captcha = codeEdt.getText().toString().trim();
                password = pswEdt.getText().toString().trim();

                if (StringUtil.isBlank(phone)){
                    showToast(getResources().getString(R.string.input_phone_number));
                    return;
                }

                if (!StringUtil.isPhoneNumber(phone)){
                    showToast(getResources().getString(R.string.input_phone_number_righht));
                    return;
                }

                if (StringUtil.isBlank(password)){
                    showToast(getResources().getString(R.string.input_psw_null));
                    return;
                }

                if (StringUtil.isBlank(captcha)){
                    showToast(getResources().getString(R.string.input_verification_code));
                    return;
                }
                login(phone, password);
                break;
            case R.id.to_register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.iv_showCode:
                refreshCaptcha();
                break;
            case R.id.forgot_pwd_login:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_login);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views are bound before super.onCreate so the fields are set if the base class reaches
        // them there.
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit that leaves a valid number reloads the captcha, so typing the last digit of a
        // number shows it, and each later edit that keeps the number valid fetches another.
        phone = phoneEdt.getEditableText().toString().trim();
        if(StringUtil.isPhoneNumber(phone)){
            refreshCaptcha();
        }
    }

}
