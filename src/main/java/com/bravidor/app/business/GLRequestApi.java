/*
 * Builds the app server's requests and adds them to the shared Volley queue from RequestManager.
 * Each public method picks a fixed path under BASE_URL and funnels through post, which copies the
 * caller's parameters and adds the session id stored in BuProcessor. Payment calls first go
 * through postWithChannel to add a channel. Results come back only through the listener pair each
 * caller passes in. Several methods are aliases that forward to another method and so reach the
 * same path.
 */
package com.bravidor.app.business;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.network.GetRequest;
import com.bravidor.app.network.HttpRequest;
import com.bravidor.app.network.MultipartRequest;
import com.bravidor.app.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * App server calls: each is a form POST to BASE_URL + path, with the stored user's sessionId added.
 */
public class GLRequestApi {

    /**
     * Read once when the class loads: the server.url system property wins, else the built-in
     * default. It ends in a slash because paths are appended with no separator.
     */
    public static final String BASE_URL = System.getProperty("server.url", "https://api.service.example/rest/app/v1/");

    private static GLRequestApi instance;

    private GLRequestApi() {
    }

    /**
     * Lazily creates the single instance with no locking; the class keeps no per-call state, so
     * all callers share it.
     */
    public static GLRequestApi getInstance() {
        if (instance == null) {
            instance = new GLRequestApi();
        }
        return instance;
    }

    /**
     * Works on a copy, so the caller's map is never changed. A sessionId the caller already
     * supplied is kept; otherwise the stored one is added if it is non-empty. Example: {mobile=m}
     * with stored session "s1" becomes {mobile=m, sessionId=s1}; with no stored session it stays
     * {mobile=m}. Null params give a map holding at most the sessionId.
     */
    private HashMap<String, String> withSession(Map<String, String> params) {
        HashMap<String, String> sessionParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        LoginUser user = BuProcessor.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(user.sessionId) && !sessionParams.containsKey("sessionId")) {
            sessionParams.put("sessionId", user.sessionId);
        }
        return sessionParams;
    }

    private void post(String path, Map<String, String> params, Response.Listener<ResponseData> l, Response.ErrorListener e) {
        // Every path is relative, e.g. "login" becomes BASE_URL + "login". Adding to a Volley
        // queue returns at once; the listeners are called later.
        RequestManager.getRequestQueue().add(new HttpRequest(Request.Method.POST, BASE_URL + path, withSession(params), l, e));
    }

    private void postWithChannel(String path, Map<String, String> params, String channel, Response.Listener<ResponseData> l, Response.ErrorListener e) {
        // The channel argument overwrites any channel already in params; a null channel leaves
        // params as they are, including a channel the caller set.
        HashMap<String, String> channelParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (channel != null) {
            channelParams.put("channel", channel);
        }
        // post runs withSession on this already copied map, so the caller's map is still
        // untouched.
        post(path, channelParams, l, e);
    }

    /**
     * Unlike the other calls, this takes a full URL, uses GET, adds no session id and delivers the
     * body as a String.
     */
    public void fetchUrlText(Response.Listener<String> l, Response.ErrorListener e, String url) {
        RequestManager.getRequestQueue().add(new GetRequest(Request.Method.GET, url, l, e));
    }

    /**
     * The caller's Content-Type header is not sent: it would replace the multipart boundary.
     */
    public void changeAvatar(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params, Map<String, String> headers, byte[] jpeg) {
        // Sends the session-augmented params with the jpeg bytes as a part named avatar, to
        // BASE_URL + "changeAvatar".
        RequestManager.getRequestQueue().add(new MultipartRequest(BASE_URL + "changeAvatar", withSession(params), l, e, "avatar", jpeg));
    }

    /**
     * Payment start, recharge and result query all share postWithChannel, so each sends the
     * channel the caller names alongside its params.
     */
    public void payOrder(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params, String channel) {
        postWithChannel("payOrder", params, channel, l, e);
    }

    public void payRecharge(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params, String channel) {
        postWithChannel("payRecharge", params, channel, l, e);
    }

    public void queryPayResult(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params, String channel) {
        postWithChannel("queryPayResult", params, channel, l, e);
    }

    public void login(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // The login and registration calls also get a sessionId added when one is stored, because
        // post does this for every path.
        post("login", params, l, e);
    }

    public void mobileLogin(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Separate path from login; the two differ only in path and in the params the caller
        // supplies.
        post("mobileLogin", params, l, e);
    }

    public void loginThirdparty(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("loginThirdparty", params, l, e);
    }

    public void thirdLogin(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Alias: sends the same request as loginThirdparty, to the loginThirdparty path.
        loginThirdparty(l, e, params);
    }

    public void bindThirdparty(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("bindThirdparty", params, l, e);
    }

    public void register(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("register", params, l, e);
    }

    public void checkMobile(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("checkMobile", params, l, e);
    }

    public void sendValidateCode(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("sendValidateCode", params, l, e);
    }

    public void forgetPassword(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("forgetPassword", params, l, e);
    }

    public void logout(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Only sends the request; the stored user is not touched here, so clearing it locally is a
        // separate BuProcessor call.
        post("logout", params, l, e);
    }

    public void changePassword(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("changePassword", params, l, e);
    }

    public void changeMobile(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("changeMobile", params, l, e);
    }

    public void changeUserName(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("changeUserName", params, l, e);
    }

    public void requestUserInfo(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("requestUserInfo", params, l, e);
    }

    public void checkVersion(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("checkVersion", params, l, e);
    }

    public void checkVersionUpdate(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Alias of checkVersion: same path, same params.
        checkVersion(l, e, params);
    }

    public void getServiceTel(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getServiceTel", params, l, e);
    }

    public void getHelp(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getHelp", params, l, e);
    }

    public void getArticles(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getArticles", params, l, e);
    }

    public void getAdvertisements(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getAdvertisements", params, l, e);
    }

    public void getStatisticInfo(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getStatisticInfo", params, l, e);
    }

    public void getStationMap(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // The station, area and operator lookups are plain posts; any filter such as region has to
        // be put into params by the caller, because BuProcessor's region is not added here.
        post("getStationMap", params, l, e);
    }

    public void listStations(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("listStations", params, l, e);
    }

    public void getStationDetail(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getStationDetail", params, l, e);
    }

    public void getAreas(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getAreas", params, l, e);
    }

    public void getOperators(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getOperators", params, l, e);
    }

    public void updateFavorite(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("updateFavorite", params, l, e);
    }

    public void addFavoriteStation(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Alias of updateFavorite: adding a favorite goes to the updateFavorite path with the
        // caller's params unchanged.
        updateFavorite(l, e, params);
    }

    public void getFavoriteList(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getFavoriteList", params, l, e);
    }

    public void checkUnpaidOrder(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("checkUnpaidOrder", params, l, e);
    }

    public void getScanOperators(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getScanOperators", params, l, e);
    }

    /**
     * scanCharging, startCharging, requestChargingQuery and requestStopCharging each post to the
     * path of the same name. This class keeps no charging state between them, so calls are sent in
     * whatever order and number the caller makes them.
     */
    public void scanCharging(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("scanCharging", params, l, e);
    }

    public void startCharging(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("startCharging", params, l, e);
    }

    public void requestChargingQuery(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("requestChargingQuery", params, l, e);
    }

    public void requestStopCharging(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("requestStopCharging", params, l, e);
    }

    public void getOrderDetail(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getOrderDetail", params, l, e);
    }

    public void requestChargingOrderDetail(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Alias of getOrderDetail.
        getOrderDetail(l, e, params);
    }

    public void listOrders(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("listOrders", params, l, e);
    }

    public void requestOrderList(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Alias of listOrders.
        listOrders(l, e, params);
    }

    public void requestDeleteOrder(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("requestDeleteOrder", params, l, e);
    }

    public void listRecharges(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Recharge records have their own list and delete paths, separate from the order paths
        // above.
        post("listRecharges", params, l, e);
    }

    public void deleteRecharge(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("deleteRecharge", params, l, e);
    }

    public void queryCoupons(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Both coupon lookups post to their own paths; the caller supplies any filter in params.
        post("queryCoupons", params, l, e);
    }

    public void listAvailableCoupons(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("listAvailableCoupons", params, l, e);
    }

    public void getCouponRules(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getCouponRules", params, l, e);
    }

    public void getCarBrands(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getCarBrands", params, l, e);
    }

    public void getCarModels(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getCarModels", params, l, e);
    }

    public void getCarInfo(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("getCarInfo", params, l, e);
    }

    public void saveCarInfo(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        post("saveCarInfo", params, l, e);
    }

    public void getLicenseLocations(Response.Listener<ResponseData> l, Response.ErrorListener e, Map<String, String> params) {
        // Like every method here, it returns nothing and reports only through the listeners.
        post("getLicenseLocations", params, l, e);
    }
}
