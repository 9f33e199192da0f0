/*
 * Lists orders page by page, with pull to refresh, load more and a delete button that swipes open
 * on each row. Every load goes through loadOrders, which sends pageNum with a page size of 10 and
 * passes the result to showOrders. A refresh resets pageNum to 1 and replaces the list; load more
 * advances it and appends. EventBus commands 19101 and 19201 reload from page 1, and 19701 closes
 * the screen. currentContent tracks the open delete row and is closed before every reload.
 */
package com.bravidor.app.ui.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.APIOrderList;
import com.bravidor.app.bean.Order;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.requestbean.ListBean;
import com.bravidor.app.requestbean.OrderBean;
import com.bravidor.app.ui.activity.charge.ChargingActivity;
import com.bravidor.app.ui.activity.charge.OrderPayActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.views.KeepView.ListViewLayout;
import com.bravidor.app.views.KeepView.OrderListView;
import com.bravidor.app.views.KeepView.OrderListViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

/**
 * 功能：我的订单界面
 * <p/>
 * 1.待付款 -> 进入支付界面 <br/>
 * 2.充电中 -> 充电详情界面 <br/>
 * <p/>
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ListViewLayout.OnScrollListener, OrderListView.PullRefreshListener, OrderListViewAdapter.OnDeleteButtonClickListener, OrderListViewAdapter.OnItemHeightChangeListener {

    // ------------------------------ Private fields ------------------------------
    OrderListView mListView;
    /**
     * Shown only when a refresh returns an empty page, and hidden when a refresh returns orders.
     * Load more leaves it unchanged.
     */
    TextView mNoOrder;
    /**
     * 订单列表适配器
     */
    private OrderListViewAdapter adapter;
    /**
     * 底部提示布局
     */
    private View footerView;
    /**
     * 执行刷新回调的开关
     */
    private boolean isExeRefresh = true;
    /**
     * 滑动删除,当前滑动的侧滑删除条目
     */
    private ListViewLayout currentContent;
    /**
     * 是否禁用 item 点击事件
     */
    private boolean itemClickBlocked = false;
    /**
     * 当前页数，第一次从1开始
     */
    private int pageNum;
    /**
     * 请求条目个数
     */
    private final int PAGE_SIZE = 10;

    // ------------------------------ Public methods ------------------------------

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }


    /**
     * Creates the adapter with this activity as its listeners, and leaves load more off until a
     * full page arrives. The footer is inflated once here; showOrders attaches and removes it.
     */
    @Override
    public void initListener() {
        //添加 页脚View
        footerView = View.inflate(this, R.layout.list_footer_view, null);

        adapter = new OrderListViewAdapter(this, this, this);
        adapter.setItemHeightChangeListener(this);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);//隐藏默认分割线
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshListener(this);
        //默认支持下拉刷新
        mListView.setCanRefresh(true);
        //是否启用加载
        mListView.setCanLoadMore(false);
        //滑动删除,如果已经弹出了删除按钮，就自动合上
        if (currentContent != null) {
            currentContent.scrollTo(0, 0);
            currentContent = null;
        }
        //进入页面，刷新列表
        pageNum = 1;
        loadOrders(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection follows setContentView so that mListView and mNoOrder exist before use. The
        // registration here is matched by unregister in onDestroy.
        setContentView(R.layout.ac_my_order);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        applyDefaultTint();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every event is logged. 19101 and 19201 both close an open delete row and reload from page 1.
     * 19701, which OrderDetailsActivity posts on a map tap, closes this screen as well.
     */
    @Override
    public void onEventMainThread(GLEvent event) {
        DLog.error(simpleName, event.toString());
        switch (event.command) {
            case 19101://订单完成
                if (currentContent != null) {
                    //滑动删除,如果已经弹出了删除按钮，就自动合上
                    currentContent.scrollTo(0, 0);
                    currentContent = null;
                }
                pageNum = 1;
                loadOrders(true);
                break;
            case 19201:
                if (currentContent != null) {
                    //滑动删除,如果已经弹出了删除按钮，就自动合上
                    currentContent.scrollTo(0, 0);
                    currentContent = null;
                }
                pageNum = 1;
                loadOrders(true);
                break;
            case 19701:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While a swipe is under way, the adapter blocks clicks. The flag is cleared as the click
        // is dropped, so only one click is swallowed.
        if (itemClickBlocked) {//防止滑动冲突
            itemClickBlocked = false;
            return;
        }
        // The position is shifted by one, so list position 1 maps to the first order. State 2
        // opens ChargingActivity with the station name, 3 opens OrderPayActivity, and 5 or 10 open
        // OrderDetailsActivity. Any other state does nothing.
        Order order = adapter.getOrder(position - 1);
        if (order.orderState == 2) {//充电中
            startOrderActivity(order.chargeSeq, order.stationName, ChargingActivity.class, isExeRefresh);
        } else if (order.orderState == 3) {//待付款
            startOrderActivity(order.chargeSeq, null, OrderPayActivity.class, isExeRefresh);
        } else if (order.orderState == 5
                || order.orderState == 10) {
            startOrderActivity(order.chargeSeq, null, OrderDetailsActivity.class, isExeRefresh);
        }
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadOrders(true);
    }

    @Override
    public void onLoadMore() {
        // pageNum advances before the request. loadOrders steps it back when the page comes back
        // empty, the server answers -1 or the request fails.
        pageNum++;
        loadOrders(false);
    }

    @Override
    public void onBottomReached() {

    }

    /**
     * 删除按钮 item 的事件回调
     *
     * @param order
     */
    @Override
    public void onDeleteClick(Order order) {
        // Orders in state 2 or 3 cannot be deleted. A dialog says so, and its button closes the
        // open row. Any other state is deleted without confirmation.
        if (order.orderState != 2 && order.orderState != 3) {
            deleteOrder(order.chargeSeq);
        } else {
            DialogHelper.showConfirmDialog(this, "此订单无法删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentContent != null) {
                        //滑动删除,如果已经弹出了删除按钮，就自动合上
                        currentContent.scrollTo(0, 0);
                        currentContent = null;
                    }
                }
            });
        }
    }

    /**
     * 侧滑删除条目的打开回调
     *
     * @param listViewLayout
     */
    @Override
    public void onScrollStart(ListViewLayout listViewLayout) {
        //滑动删除,如果已经弹出了删除按钮，就自动合上
        if (currentContent != null) {
            // The previous row slides closed before the new one is recorded, so at most one delete
            // button stays open.
            currentContent.animateScrollTo(0, 0);
        }
        currentContent = listViewLayout;
    }


    /**
     * 禁用 item 点击事件
     *
     * @param blocked
     */
    @Override
    public void setItemClickBlocked(boolean blocked) {
        itemClickBlocked = blocked;
    }


    // ---------------------------- Private methods -------------------------------

    /**
     * 加载订单列表
     *
     * @param showRefresh 是否刷新
     */
    public void loadOrders(final boolean showRefresh) {
        // load orders & show loading dialog
        showLoadingDialogTimed("");

        // compose json params
        HashMap<String, String> params = new HashMap<>();
        ListBean listBean = new ListBean();
        // Callers set pageNum to the page they want before calling. Refreshes set it to 1, and
        // onLoadMore increments it.
        listBean.pageNum = pageNum;
        listBean.pageSize = PAGE_SIZE;

        String json = JsonUtil.toJson(listBean);
        params.put("data", json);
        GLRequestApi.getInstance().requestOrderList(new Response.Listener<ResponseData>() {
                                        @Override
                                        public void onResponse(ResponseData response) {
                                            dismissLoadingDialog();
                                            if (response.code == 0) {
                //parse data
                                                response.parseData(APIOrderList.class);
                APIOrderList apiOrderList = (APIOrderList) response.parsedData;
                                                showOrders(apiOrderList, showRefresh);
                                                // Trace: load more asks for page 2 and gets an empty
                                                // list. showOrders appends nothing, turns load more
                                                // off and attaches the footer, then pageNum drops
                                                // back to 1. A refresh never steps back here.
                                                if (!showRefresh && apiOrderList != null && apiOrderList.orders != null && apiOrderList.orders.size() == 0) {
                                                    decreasePageNum();
                                                }
                                            } else if (response.code == -1) {
                                                showToast(response.message);
                                                if (!showRefresh) {
                                                    decreasePageNum();
                                                }
                                            }
                                        }
                                    }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error){
                dismissLoadingDialog();
                // Load more undoes its page advance. Both indicators stop, and finishRefresh gets
                // null instead of the date used on success.
                if (!showRefresh) {
                    decreasePageNum();
                }
                mListView.finishRefresh(null);
                mListView.finishLoadMore();
                showNetworkError(error);
            }
        }, params);
    }

    /**
     * 刷新失败设置当前刷新的页数
     */
    private void decreasePageNum() {
        // Never goes below 1, so a failed first page leaves pageNum at 1.
        if (pageNum > 1) {
            pageNum -= 1;
        }
    }

    /**
     * 删除订单
     *
     * @param chargeSeq
     */
    public void deleteOrder(final String chargeSeq) {
        // show loading dialog
        showLoadingDialog(0, "");

        // compose json params
        HashMap<String, String> params = new HashMap<>();
        // On code 0 the server message is shown, the open row is closed and the list reloads from
        // page 1 so the deleted order disappears. Code -1 only shows the message.
        OrderBean orderBean = new OrderBean();
        orderBean.chargeSeq = chargeSeq;
        String json = JsonUtil.toJson(orderBean);
        params.put("data", json);
        GLRequestApi.getInstance().requestDeleteOrder(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                if (response.code == 0) {
                    showToast(response.message);
                    //滑动删除,如果已经弹出了删除按钮，就自动合上
                    if (currentContent != null) {
                        currentContent.scrollTo(0, 0);
                        currentContent = null;
                    }
                    //删除成功，刷新列表
                    pageNum = 1;
                    loadOrders(true);
                } else if (response.code == -1) {
                    showToast(response.message);
                }
            }
        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error){
                dismissLoadingDialog();
                showNetworkError(error);
            }
        }, params);
    }


    /**
     * UI层显示
     *
     * @param apiOrderList
     * @param showRefresh
     */
    private void showOrders(APIOrderList apiOrderList, boolean showRefresh) {
        // remove footer view
        mListView.removeFooterView(footerView);
        // set refresh time
        mListView.finishRefresh(new Date());
        // finish loading more
        mListView.finishLoadMore();

        // The footer was removed just above and is re-added only below, so it is attached at most
        // once. A null result or null order list stops here, with both indicators already
        // finished.
        if ((apiOrderList != null) && (apiOrderList.orders != null)) {
            // a full page means more items may follow
            if (apiOrderList.orders.size() >= PAGE_SIZE) {
                // A page of 10 or more keeps load more on even if nothing follows; the next load
                // then comes back empty and is stepped back.
                mListView.setCanLoadMore(true);
            } else {
                // A short page, such as 7 orders, turns load more off and attaches the footer as
                // the end of the list.
                mListView.setCanLoadMore(false);
                mListView.addFooterView(footerView, null, false);
            }

            //没有更多记录时 隐藏 footerView
            if (showRefresh) {
                // On a refresh, an empty result drops the footer just added and shows only
                // mNoOrder.
                if (apiOrderList.orders.size() == 0) {
                    mListView.removeFooterView(footerView);
                    mNoOrder.setVisibility(View.VISIBLE);
                } else {
                    mNoOrder.setVisibility(View.GONE);
                }
            }
            // pageNum 1 means a first load or refresh, so old orders are cleared. Later pages
            // append to the adapter's own list.
            if (pageNum == 1) {
                // clear old items
                adapter.getOrders().clear();
            }
            adapter.getOrders().addAll(apiOrderList.orders);
            // notify UI
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * 打开订单相关操作
     *
     * @param valueChargeSeq 订单号
     * @param stationName
     * @param cls
     * @param isExeRefresh
     */
    private void startOrderActivity(String valueChargeSeq, String stationName, Class<? extends Activity> cls, boolean isExeRefresh) {
        // Each target gets the same three extras. stationName is null except for ChargingActivity.
        // isOrderList carries isExeRefresh, which this class never changes from true.
        Intent intent = new Intent(this, cls);

        intent.putExtra("stationName", stationName);
        intent.putExtra("chargeSeq", valueChargeSeq);
        intent.putExtra("isOrderList", isExeRefresh);
        startActivity(intent);
    }

}
