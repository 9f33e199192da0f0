// Stand-in for Tencent QQ connect's UserInfo: answers, on the main thread, the profile of the
// stand-in's QQ account (QQAccount) when the token is that account's valid session.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject json = new JSONObject();
        try {
            if (token.isSessionValid() && QQAccount.accessToken().equals(token.getAccessToken())) {
                json.put("ret", 0);
                json.put("msg", "");
                json.put("nickname", QQAccount.nickname());
                json.put("gender", QQAccount.gender());
                json.put("figureurl_qq_2", QQAccount.avatarUrl());
            } else {
                json.put("ret", -1);
                json.put("msg", "access token check failed");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
    }
}
