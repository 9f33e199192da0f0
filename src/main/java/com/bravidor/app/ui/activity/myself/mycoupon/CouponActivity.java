/*
 * Shows the coupons usable for a given spend in a paged pull-to-refresh list and returns the one
 * the user taps. initListener reads the moneySum extra, attaches a CouponAdapter and starts a
 * pull-down refresh. The listener from initData then sets pageNum and calls requestCoupons. Its
 * callbacks pass the parsed page to showCoupons, roll pageNum back when a load-more fails or comes
 * back empty, and end the refresh animation through finishRefresh. A tap returns the coupon's id
 * and discount with result code 201.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APICoupon;
import com.bravidor.app.bean.Coupon;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.ui.adapters.CouponAdapter;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.pullrefreshview.PullToRefreshBase;
import com.bravidor.app.views.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CouponActivity extends BaseActivity {

    PullToRefreshListView couponListView;
    TextView noDataTv;

    private CouponAdapter couponAdapter;
    /**
     * The 1-based page number last requested; decrementPage never takes it below 1.
     */
    private int pageNum;
    /**
     * A page holding fewer than pageSize coupons is treated as the last one and turns off pull-up
     * loading.
     */
    private final int pageSize = 10;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private ListView refreshableListView;
    private ArrayList<Coupon> coupons;
    private double moneySum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_coupon);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);

        applyDefaultTint();
    }

    /**
     * A time of 0 gives an empty label; any other value is shown as month-day and 24-hour
     * hour:minute in the device's default time zone.
     */
    private String formatTime(long millis) {

        return 0 == millis ? "" : dateFormat.format(new Date(millis));
    }

    /**
     * Pull-up is enabled only when the page is full, so 10 coupons allow another load and 7 do
     * not. A refresh replaces the list and shows the empty text when it has no coupons, while a
     * load-more appends only a non-empty page. A null response or a null list changes nothing.
     */
    private void showCoupons(APICoupon apiCoupon, boolean isRefreshAction) {
        if(apiCoupon != null && apiCoupon.coupons != null){
            if(apiCoupon.coupons.size() >= pageSize){
                couponListView.setPullLoadEnabled(true);
            }else{
                couponListView.setPullLoadEnabled(false);
            }

            if(isRefreshAction){
                if(apiCoupon.coupons.size() == 0){
                    noDataTv.setVisibility(View.VISIBLE);
                }else{
                    noDataTv.setVisibility(View.GONE);
                }
                couponAdapter.setData(apiCoupon.coupons);
            }else{
                if(apiCoupon.coupons.size() != 0){
                    couponAdapter.addData(apiCoupon.coupons);
                }
            }
        }
    }

    /**
     * The couponId and discountMoney extras carry the choice back to the caller with result code
     * 201.
     */
    private void returnCoupon(String couponId, double discountMoney) {

        Intent intent = new Intent();
        intent.putExtra("couponId", couponId);
        intent.putExtra("discountMoney", discountMoney);
        setResult(201, intent);
        finish();
    }

    /**
     * Sends pageNum, pageSize and the spend amount as consumeMoney, packed as a JSON ListBean
     * under the key data. No loading dialog is shown, and every outcome ends in finishRefresh so
     * the pull indicator stops.
     */
    private void requestCoupons(final boolean isRefreshAction) {

        HashMap<String, String> keyMap = new HashMap<>();
        ListBean couponsBean = new ListBean();
        couponsBean.pageNum = pageNum;
        couponsBean.pageSize = pageSize;
        couponsBean.consumeMoney = moneySum;
        keyMap.put("data", JsonUtil.toJson(couponsBean));

        GLRequestApi.getInstance().listAvailableCoupons(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {

                if(responseData.code == 0){
                    updateRefreshTime();
                    responseData.parseData(APICoupon.class);
                    APICoupon apiCoupon = (APICoupon) responseData.parsedData;

                    // coupons holds only the latest page, or null when nothing was parsed.
                    coupons = apiCoupon == null ? null : apiCoupon.coupons;
                    showCoupons(apiCoupon, isRefreshAction);
                    // Worked case: after page 3, a pull-up asks for page 4; an empty page 4 sets
                    // pageNum back to 3, so the next pull-up asks for 4 again.
                    if (!isRefreshAction && apiCoupon != null && apiCoupon.coupons != null) {
                        if (apiCoupon.coupons.size() == 0) {
                            decrementPage();
                        }
                    }
                    finishRefresh(isRefreshAction);
                }else{
                    showToast(responseData.message);
                    if (!isRefreshAction) {
                        decrementPage();
                    }
                    finishRefresh(isRefreshAction);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                showNetworkError(volleyError);
                if (!isRefreshAction) {
                    decrementPage();
                }
                finishRefresh(isRefreshAction);
            }
        }, keyMap);
    }

    /**
     * Both indicators are stopped whichever direction triggered the request. After a refresh,
     * has-more-data is set back to true so pull-up can work again once showCoupons enables it.
     */
    private void finishRefresh(boolean isRefreshAction) {
        couponListView.onPullDownRefreshComplete();
        couponListView.onPullUpRefreshComplete();
        if(isRefreshAction){
            couponListView.setHasMoreData(true);
        }
    }

    /**
     * Keeps pageNum at 1 or above: 1 stays 1, and 4 becomes 3.
     */
    private void decrementPage() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    private void updateRefreshTime() {

        couponListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        couponListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1. Pull-up advances the page before requesting it,
                // and the handlers undo that on an empty page, an error code or a failed request.
                pageNum = 1;
                requestCoupons(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                requestCoupons(false);
            }
        });
    }

    @Override
    public void initListener() {

        Intent intent = getIntent();
        // moneySum defaults to 0 when the caller passes no amount.
        moneySum = intent.getDoubleExtra("moneySum", 0);
        // Pull-up stays off until showCoupons sees a full first page.
        couponListView.setPullLoadEnabled(false);
        couponAdapter = new CouponAdapter(this, 1);
        refreshableListView = couponListView.getRefreshableView();
        refreshableListView.setVerticalScrollBarEnabled(false);
        refreshableListView.setDividerHeight(0);
        refreshableListView.setAdapter(couponAdapter);
        // Starts a pull-down refresh in code so the first page is requested without the user
        // pulling.
        couponListView.doPullRefreshing(true, 300);

        refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getCoupon returns an Object, so only a Coupon is handed back to the caller; the
                // instanceof check also rejects null.
                Object obj = couponAdapter.getCoupon(position);
                if(obj != null && obj instanceof Coupon){
                    Coupon coupon = (Coupon) obj;
                    returnCoupon(coupon.couponId, coupon.discountMoney);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
