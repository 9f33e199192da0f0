/*
 * Volley request that sends form parameters and turns the JSON reply into a ResponseData, after
 * filling in absent data and msg keys with empty strings. Before the listener sees a parsed reply,
 * dispatchResponse checks the session. A code of 4002 instead opens a confirm dialog on the top
 * activity, and the listener is never called. Confirming clears the stored login, installs an
 * empty LoginUser, posts an event on the default EventBus, opens LoginNewActivity and finishes all
 * activities through BuProcessor.
 */
package com.bravidor.app.network;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.DLog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends Request<ResponseData> {

    private static final String TAG = HttpRequest.class.getSimpleName();
    private final Response.Listener<ResponseData> listener;
    private HashMap<String, String> params;


    public HttpRequest(int method, String url, HashMap<String, String> params, Response.Listener<ResponseData> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        // params.toString() runs unconditionally, so a null params map makes the constructor throw
        // NullPointerException.
        DLog.error("json ==postPara", this.params.toString());

        setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * 可自定义超时时间(单位为s)
     */
    public HttpRequest(int method, String url, HashMap<String, String> params, Response.Listener<ResponseData> listener, Response.ErrorListener errorListener, int timeOutS) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        DLog.error("json ==postPara", this.params.toString());

        // timeOutS is in seconds; e.g. 15 becomes a 15000 ms initial timeout, with one retry.
        setRetryPolicy(new DefaultRetryPolicy(timeOutS*1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    protected void dispatchResponse(final ResponseData responseData) {
        // For code 4002 the caller gets neither a success nor an error callback, so any loading
        // state it set up stays until the dialog flow handles it.
        if (isSessionValid(responseData)) {
            listener.onResponse(responseData);
        }
    }

    public boolean isSessionValid(final ResponseData responseData){
        boolean result = true;
        if (responseData.code == 4002) {
            // The dialog is shown on whatever activity BuProcessor reports as top, cast to
            // BaseActivity, so that activity must be a BaseActivity or the cast throws.
            final BaseActivity activity = (BaseActivity) BuProcessor.getInstance().getTopActivity();
            DialogHelper.showConfirmDialog(activity, "您的会话已过期，请重新登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login state is reset and the event posted before navigation starts, so
                    // subscribers see the logged-out user before LoginNewActivity opens and the
                    // other activities are finished.
                    BuProcessor.getInstance().clearLoginUser();
                    BuProcessor.getInstance().setLoginUser(new LoginUser());
                    EventBus.getDefault().post(GLEventFactory.create(19401, 0));
                    //关闭当前加载进度框
                    activity.dismissLoadingDialog();
                    if (activity != null) {
                        Intent intent = new Intent(activity, LoginNewActivity.class);
                        activity.startActivity(intent);
                    }
                    BuProcessor.getInstance().finishAllActivities();

                }
            });
            // The method returns false right away; the logout steps run later, and only if the
            // user confirms the dialog.
            result = false;
        }
        return result;
    }



    @Override
    protected void deliverResponse(ResponseData response) {
        dispatchResponse(response);
    }


    @Override
    protected Map<String, String> getParams() {
        return params;
    }


    @Override
    public Response<ResponseData> parseNetworkResponse(NetworkResponse response) {
        Response<ResponseData> result;
        try {
            if (response.data == null || TextUtils.isEmpty(response.data.toString())) {
                result = Response.error(new ParseError(new NullPointerException("data is null")));
                return result;
            }
            String resStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            DLog.error("json =====", resStr);
            JSONObject json = new JSONObject(resStr);
            //补全缺失的字段
            if (!json.has("data")) {
                json.put("data", "");
            }
            if (!json.has("msg")) {
                json.put("msg", "");
            }
            result = Response.success(new ResponseData(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            result = Response.error(new ParseError(je));
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an HTML error page, ends up here and
            // reaches the error listener as a ParseError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
