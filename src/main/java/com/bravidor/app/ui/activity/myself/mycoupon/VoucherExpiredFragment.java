/*
 * Lists the user's coupons of type "3" in a pull-to-refresh list, ten per page, fetched through
 * GLRequestApi.queryCoupons. initView binds a CouponAdapter and the refresh listener: a pull-down
 * resets pageNum to 1 and replaces the list, and a pull-up advances pageNum and appends. The
 * request callbacks hand parsed pages to showCoupons, undo the page increment after an empty or
 * failed load-more, and end every path with finishLoading.
 */
package com.bravidor.app.ui.activity.myself.mycoupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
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

public class VoucherExpiredFragment extends Fragment {
    private View rootView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private CouponAdapter adapter;
    private ArrayList<Coupon> coupons;
    /**
     * One-based number of the page last requested; it stays 0 until the first pull-down, and
     * decrementPageNum keeps it at 1 or above.
     */
    private int pageNum;
    private final int pageSize = 10;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private TextView noDataText;

    /**
     * Formatted in the device's default time zone, so 09:30 on 12 July becomes "07-12 09:30"; a
     * time of 0 gives an empty label.
     */
    private String formatTime(long time) {
        if (0 == time) {
            return "";
        }
        return dateFormat.format(new Date(time));
    }

    /**
     * Called from every onCreateView, so each new view gets a new adapter, a new refresh listener
     * and another automatic refresh.
     */
    private void initView() {
        coupons = new ArrayList<Coupon>();
        pullListView.setPullLoadEnabled(false);
        adapter = new CouponAdapter(getActivity(), 3);
        listView = pullListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        pullListView.autoRefresh(true, 300);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageNum = 1;
                requestCoupons(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Raised before the request. decrementPageNum takes it back when the page is empty,
                // the server reports an error or the request fails.
                pageNum++;
                requestCoupons(false);
            }
        });
    }

    /**
     * Returns early when parsing produced no object or no list, so the shown items and the
     * load-more state stay as they were.
     */
    private void showCoupons(APICoupon apiCoupon, boolean isRefresh) {
        if (null == apiCoupon || null == apiCoupon.coupons) {
            return;
        }
        // Only a full page offers more: 10 items enable pull-up, while 4 mark the last page and
        // disable it.
        if (apiCoupon.coupons.size() >= pageSize) {
            pullListView.setPullLoadEnabled(true);
        } else {
            pullListView.setPullLoadEnabled(false);
        }
        // A refresh replaces the adapter's data, and an empty first page shows the no-data text.
        if (isRefresh) {
            if (apiCoupon.coupons.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }
            adapter.setData(apiCoupon.coupons);
        } else {
            if (apiCoupon.coupons.size() == 0) {
                return;
            }
            adapter.addData(apiCoupon.coupons);
        }
    }

    private void requestCoupons(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        ListBean listBean = new ListBean();
        listBean.pageNum = pageNum;
        listBean.pageSize = pageSize;
        listBean.couponType = "3";
        params.put("data", JsonUtil.toJson(listBean));
        GLRequestApi.getInstance().queryCoupons(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                // Code 0 means success. Both callbacks cast getActivity() to VoucherActivity, so
                // the fragment must still be attached to one when a reply arrives.
                if (response.code == 0) {
                    updateRefreshTime();
                    response.parseData(APICoupon.class);
                    APICoupon apiCoupon = (APICoupon) response.parsedData;
                    coupons = apiCoupon == null ? null : apiCoupon.coupons;
                    showCoupons(apiCoupon, isRefresh);
                    // If a pull-up from page 4 asks for page 5 and it comes back empty, pageNum
                    // returns to 4, so the next pull-up asks for page 5 again.
                    if (!isRefresh) {
                        if (null != apiCoupon && null != apiCoupon.coupons && apiCoupon.coupons.size() == 0) {
                            decrementPageNum();
                        }
                    }
                    finishLoading(isRefresh);

                } else {
                    ((VoucherActivity) getActivity()).showToast(response.message);
                    // A failed load-more undoes its increment, while a failed refresh stays on
                    // page 1.
                    if (!isRefresh) {
                        decrementPageNum();
                    }
                    finishLoading(isRefresh);
                }
            }

        }, new Response.ErrorListener() {

            // Network failures get the same rollback and indicator cleanup as server errors.
            @Override
            public void onErrorResponse(VolleyError error) {
                ((VoucherActivity) getActivity()).showNetworkError(error);
                if (!isRefresh) {
                    decrementPageNum();
                }
                finishLoading(isRefresh);
            }
        }, params);
    }

    /**
     * Stops at 1, so the first page is never rolled back.
     */
    private void decrementPageNum() {
        if (pageNum > 1) {
            pageNum--;
        }
    }

    private void finishLoading(boolean isRefresh) {
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        // Every refresh, whether it succeeded or not, marks the list as having more data again.
        if (isRefresh) {
            pullListView.setHasMoreData(true);
        }
    }

    private void updateRefreshTime() {
        pullListView.setLastUpdatedLabel(formatTime(System.currentTimeMillis()));
    }

    /**
     * The root view is inflated once and kept across view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_voucher, null);
            pullListView = (PullToRefreshListView) rootView.findViewById(R.id.voucher_list);
            noDataText = (TextView) rootView.findViewById(R.id.no_data_tv);
        }
        // A view can have only one parent, so a kept root that is still inside an old container is
        // detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        initView();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
