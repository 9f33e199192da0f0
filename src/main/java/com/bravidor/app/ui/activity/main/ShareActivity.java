/*
 * Offers WeChat webpage sharing, to a chat or to Moments, and WeChat login from a panel of text
 * buttons. onCreate creates the WeChat API handle and registers the app id before any click can
 * use it. Sharing first checks that WeChat is installed and, for Moments, that it is new enough.
 * It then builds and sends the message on a background thread. Login sends an authorization
 * request whose reply comes back asynchronously.
 */
package com.bravidor.app.ui.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.snsUtil.WXUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URL;

public class ShareActivity extends BaseActivity implements View.OnClickListener {


    TextView shareWxView;
    //分享微信朋友圈
    TextView shareWxZoneView;
    // 分享QQ
    TextView shareQqView;
    // 分享QQ空间
    TextView shareQqZoneView;

    TextView shareWbView;

    TextView loginWxView;

    TextView loginQqView;

    TextView loginWbView;

    /**
     * Created and registered in onCreate; every WeChat call in this class goes through this
     * handle.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.share_layout);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        applyDefaultTint();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        shareWxView.setOnClickListener(this);
        shareWxZoneView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        shareQqZoneView.setOnClickListener(this);
        shareWbView.setOnClickListener(this);
        loginWxView.setOnClickListener(this);
        loginQqView.setOnClickListener(this);
        loginWbView.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wx:
                // The scene picks a chat or Moments. An empty iconUrl makes the share use the
                // bundled weixin icon.
                shareWebpage(this, "www.baidu.com", "测试", "欢迎", "", SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.share_wx_zone:
                shareWebpage(this, "www.baidu.com", "测试", "欢迎", "", SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.login_wx:
                loginWeChat();
                break;
        }
    }

    private void loginWeChat() {
        // The snsapi_userinfo scope asks for the user's profile info. WeChat hands the state
        // string back with its reply, so the reply can be matched to this request.
        if (wxApi != null && wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            wxApi.sendReq(req);

            Log.e(simpleName, "loginWeChat === ");
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信分享网页
     *
     * @param context
     * @param url
     * @param title
     * @param description
     * @param iconUrl
     * @param scene
     */
    public void shareWebpage(final Context context, final String url, final String title,
                             final String description, final String iconUrl, final int scene) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "当前没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // Moments sharing needs the installed WeChat to report at least
        // TIMELINE_SUPPORTED_SDK_INT. Sharing to a chat has no such check.
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        DLog.error(simpleName, "wxSdkVersion == " + wxSdkVersion);
        if (scene == SendMessageToWX.Req.WXSceneTimeline && wxSdkVersion < Build.TIMELINE_SUPPORTED_SDK_INT) {
            Toast.makeText(context, "当前微信版本过低不支持分享朋友圈", Toast.LENGTH_SHORT).show();
            return;
        }

        // The work runs on a new thread because loading an icon from iconUrl opens a network
        // stream, which Android forbids on the main thread.
        new Thread() {
            public void run() {

                try {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(iconUrl)) {
                        bitmap = BitmapFactory.decodeStream(new URL(iconUrl).openStream());
                        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                        if (bitmap == null) {
                            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    final WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;
                    // When no icon was downloaded, the bundled weixin drawable becomes the
                    // thumbnail, so the message always carries thumbData.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weixin);
                        msg.thumbData = WXUtil.bitmapToBytes(bitmap, true);
                    } else {
                        msg.thumbData = WXUtil.bitmapToBytes(bitmap, true);
                    }

                    com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
                    // The current time in milliseconds tags the request, so a reply can be matched
                    // to it.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = scene;

                    // The boolean only says whether the request was handed to WeChat. It is
                    // logged, not shown to the user.
                    boolean result = wxApi.sendReq(req);
                    DLog.error(simpleName, "result = " + result);
                } catch (Exception e) {
                    DLog.error("WXShareHelper", e.getMessage());
                    e.printStackTrace();
                }
            }

            ;

        }.start();

    }


}
