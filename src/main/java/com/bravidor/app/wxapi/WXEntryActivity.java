/*
 * Handles the WeChat SDK callback for a login. The activity is opened with an SDK intent, and
 * handleIntent routes it to onReq or onResp. An approved response starts two chained HTTP
 * requests: the first trades the authorization code for an access token and openid, and the second
 * fetches the profile. parseUserInfo turns that profile into an SNSUser and posts it on the
 * default EventBus. Cancel, denial, other error codes, network errors and JSON errors all end by
 * finishing the activity.
 */
package com.bravidor.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.ui.sns.SNSUser;
import com.bravidor.app.utils.DLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private String TAG = WXEntryActivity.class.getSimpleName();
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    /**
     * 用户标识
     */
    private String unionId;
    /**
     * 用户名
     */
    private String nickName;
    /**
     * 性别
     */
    private int gender;

    /**
     * 用户头像url
     */
    private String avatarUrl;


    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {

    }
    @Override
    public void finish() {
        //让界面没有弹入弹出效果
        overridePendingTransition(0,0);
        super.finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "WXEntryActivity  onCreate  ");
        // onNewIntent reuses this API object, and it is only created here, so handleIntent there
        // depends on onCreate having run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WX_APP_ID");

        Log.d(TAG, "getWXAppSupportAPI: " + wxApi.getWXAppSupportAPI());

        // handleIntent hands the SDK message to onReq or onResp of this handler. False means the
        // intent carried nothing usable, so the activity closes instead of staying open.
        boolean result = wxApi.handleIntent(getIntent(), this);
        if (!result) {
            Log.d(TAG, "handleIntent  : " + result);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "WXEntryActivity  onNewIntent  ");
        // setIntent replaces the stored intent, so getIntent returns the new callback rather than
        // the one that first launched the activity.
        setIntent(intent);
        boolean result = wxApi.handleIntent(getIntent(), this);
        if (!result) {
            Log.d(TAG, "onCreate: " + result);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat to the app are not processed here.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "  onResp  ");
        // Only ERR_OK continues the login; every other code closes the activity without posting an
        // event.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.e(TAG, "ERR_OK");
                //用户同意
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                // An ERR_OK reply is cast to SendAuth.Resp, and its code field is the
                // authorization code traded for a token in requestAccessToken.
                if (null != sendResp) {
                    requestAccessToken(sendResp.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e(TAG, "ERR_USER_CANCEL");
                //用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e(TAG, "ERR_AUTH_DENIED");
                //用户拒绝授权
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 请求access_token
     *
     * @param code
     */
    private void requestAccessToken(String code) {
        // The base URL comes from the system property wechat.url and falls back to the public API
        // host when that property is unset; loadUserInfo reads the same property.
        String url = System.getProperty("wechat.url", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?" +
                "appid=YOUR_WX_APP_ID" +
                "&secret=YOUR_WX_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";


        Log.e(TAG, "getAccess_token");

        GLRequestApi.getInstance().fetchUrlText(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "getAccess_token_result");
                try {
                    // getString throws JSONException when openid or access_token is missing, as in
                    // an error body. That lands in the catch, which shows the auth error toast and
                    // closes.
                    JSONObject jsonObject = new JSONObject(response);

                    // 获取到access_token，用户id
                    String openId = jsonObject.getString("openid").trim();
                    String accessToken = jsonObject.getString("access_token").trim();

                    // The trimmed token and openid feed the second request, and the activity stays
                    // open until that request ends.
                    loadUserInfo(accessToken, openId);

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.auth_error));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError(error);
                finish();
            }
        }, url);
    }

    /**
     * 获取微信的个人信息
     *
     * @param accessToken
     * @param openId
     *
     */
    private void loadUserInfo(String accessToken, String openId) {
        //获取个人信息
        String url = System.getProperty("wechat.url", "https://api.weixin.qq.com/") + "sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        DLog.error(TAG, "getUserMesg");
        // Uses the token and openid from requestAccessToken; the full body is logged before
        // parsing.
        GLRequestApi.getInstance().fetchUrlText(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DLog.error(TAG, "getUserMesg_result:" + response);
                parseUserInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError(error);
                finish();
            }
        }, url);
    }

    /**
     * Fills the activity fields and a new SNSUser, posts the user, then closes. A missing unionid,
     * nickname, sex or headimgurl key throws JSONException, which shows the auth error toast
     * instead.
     */
    private void parseUserInfo(String response) {
        SNSUser snsUser = new SNSUser();
        try {
            JSONObject jsonObject = new JSONObject(response);
            unionId = jsonObject.getString("unionid");
            // Each char of the nickname becomes one byte through ISO-8859-1, and those bytes are
            // decoded as UTF-8, so UTF-8 text that was read as Latin-1 gets its real characters
            // back.
            nickName = new String(jsonObject.getString("nickname").getBytes("ISO-8859-1"), "UTF-8");
            // get plus toString accepts sex either as a JSON number or as a numeric string.
            gender = Integer.parseInt(jsonObject.get("sex").toString());
            avatarUrl = jsonObject.getString("headimgurl");

            snsUser.uid = unionId;
            snsUser.nickName = nickName;
            snsUser.gender = gender;
            snsUser.avatarUrl = avatarUrl;

            // The event is built with code 19601 and the SNSUser, and finish runs only after the
            // post.
            EventBus.getDefault().post(GLEventFactory.create(19601, snsUser));
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(R.string.auth_error));
            finish();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
