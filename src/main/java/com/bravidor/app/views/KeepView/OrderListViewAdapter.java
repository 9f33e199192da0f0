/*
 * Supplies order rows to OrderListView. Each position's row is inflated once and kept in a map
 * keyed by position, with its child views held in an OrderListViewHolder stored in the row's tag.
 * The row is then refilled from its Order on every getView call. Each row's ListViewLayout gets
 * the shared scroll listener, and its delete button reports that row's order through
 * OnDeleteButtonClickListener. A blank text field is shown as its label followed by an unknown
 * placeholder.
 */
package com.bravidor.app.views.KeepView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.bean.Order;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OrderListViewAdapter extends BaseAdapter
{

    /**
     * Starts empty; getOrders returns this same list, so callers fill and change it directly.
     */
    private List<Order> orders;
    private Activity activity;
    private LayoutInflater inflater;
    private ListViewLayout.OnScrollListener scrollListener;
    private OnDeleteButtonClickListener deleteButtonClickListener;

    public OrderListViewAdapter(Activity activity, ListViewLayout.OnScrollListener scrollListener,
                                OnDeleteButtonClickListener deleteButtonClickListener)
    {
        this.activity = activity;
        orders = new ArrayList<Order>();
        inflater = LayoutInflater.from(activity);
        this.scrollListener = scrollListener;
        this.deleteButtonClickListener = deleteButtonClickListener;
    }

    public Order getOrder(int position)
    {
        // Throws for positions outside the list, because it goes straight to List.get.
        return orders.get(position);
    }

    public List<Order> getOrders()
    {
        return orders;
    }

    public void setItemHeightChangeListener(OnItemHeightChangeListener listener)
    {
        this.itemHeightChangeListener = listener;
    }

    @Override
    public int getCount()
    {
        // Guards against a null list.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so ids follow the index rather than the order.
        return position;
    }

    /**
     * Views are keyed by position and never evicted, so memory grows with the number of distinct
     * positions shown.
     */
    HashMap<Integer, View> viewCache = new HashMap<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Order order;

        order = orders.get(position);

        final OrderListViewHolder holder;
        View view;

        // convertView is not used; reuse comes only from viewCache. A cached row is rebound below
        // with whatever order is now at its position.
        if (viewCache.get(position) == null)
        {
            holder = new OrderListViewHolder();
            view = inflater.inflate(R.layout.order_list_item, null);
            holder.itemLayout = (ListViewLayout) view.findViewById(R.id.merchant_list_layout);
            // Starts each new row unswiped.
            holder.itemLayout.scrollTo(0, 0);
            holder.itemLayout.setOnScrollListener(scrollListener);
            holder.operatorNameView = (TextView) view.findViewById(R.id.order_list_operator_name);
            holder.operatorLogoView = (ImageView) view.findViewById(R.id.order_list_operator_iv);
            holder.siteNameView = (TextView) view.findViewById(R.id.order_list_site_name);
            holder.timeView = (TextView) view.findViewById(R.id.order_list_time);
            holder.chargeSumView = (TextView) view.findViewById(R.id.order_list_charge_sum);
            holder.feeView = (TextView) view.findViewById(R.id.order_list_fee);
            holder.stateView = (TextView) view.findViewById(R.id.order_list_state);
            holder.dividerView = view.findViewById(R.id.line);
            holder.deleteButton = (Button) view.findViewById(R.id.button_delete_item);
            holder.activityLayout= (LinearLayout) view.findViewById(R.id.linear_activity_list);
            viewCache.put(position, view);
            view.setTag(holder);
        }
        else
        {
            view = viewCache.get(position);
            holder = (OrderListViewHolder) view.getTag();
        }

        // Loads the logo through the image loader, with a default drawable as the placeholder.
        ImageLoader.getInstance().displayImage(order.operatorLogo, holder.operatorLogoView, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));

        if (!StringUtil.isBlank(order.operatorName)){
            holder.operatorNameView.setText(order.operatorName);
        }else{
            holder.operatorNameView.setText("未知");
        }
        if (!StringUtil.isBlank(order.stationName))
        {
            // Label and value are given separate colours through font tags, which Html.fromHtml
            // turns into styled text.
            holder.siteNameView.setText(Html.fromHtml("<font color='#999999'>" + "站点名称：" + "</font><font color='#444444'>"
                    + order.stationName + "</font>"));
        }
        else{
            holder.siteNameView.setText("站点名称：未知");
        }

        if (!StringUtil.isBlank(order.totalElect)){
            holder.chargeSumView.setText(Html.fromHtml("<font color='#999999'>" + "充电电量：" + "</font><font color='#444444'>"
                    + order.totalElect + "</font>"));
        }else{

            holder.chargeSumView.setText("充电电量：未知");
        }

        if (!StringUtil.isBlank(order.totalMoney)) {
            holder.feeView.setText(Html.fromHtml("<font color='#999999'>" + "充电费用：" + "</font><font color='#444444'>"
                    + order.totalMoney + "</font>"));
        }else{

            holder.feeView.setText("充电费用：未知");
        }

        if (!StringUtil.isBlank(order.startTime)) {
            holder.timeView.setText(Html.fromHtml("<font color='#999999'>" + "充电时间：" + "</font><font color='#444444'>"
                    + order.startTime + "</font>"));
        }else{

            holder.timeView.setText("充电时间：未知");
        }


        // Unlike the fields above, the state text has no blank check.
        holder.stateView.setText(Html.fromHtml("<font color='#999999'>" + "支付状态：" + "</font><font color='#60b649'>"
                + order.orderStateStr + "</font>"));

        // Set again on every bind, so the click sends the order bound this time rather than the
        // one the row first showed.
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (deleteButtonClickListener != null)
                {
                    deleteButtonClickListener.onDeleteClick(order);
                }
            }
        });

        return view;
    }

    /**
     * The row's views, kept in its tag. OrderListView finds itemLayout among the row's children.
     */
    public final class OrderListViewHolder
    {
        public ListViewLayout itemLayout;
        public TextView operatorNameView;
        public ImageView operatorLogoView;
        private TextView siteNameView;
        public TextView timeView;
        public TextView chargeSumView;
        public TextView feeView;
        public TextView stateView;
        public Button deleteButton;
        LinearLayout activityLayout;
        View dividerView;
    }

    /**
     * Receives the Order whose row's delete button was tapped.
     */
    public interface OnDeleteButtonClickListener
    {
        void onDeleteClick(Order order);
    }

    /**
     * Declares no methods; the adapter only stores the listener given to
     * setItemHeightChangeListener.
     */
    public interface OnItemHeightChangeListener
    {
    }

    private OnItemHeightChangeListener itemHeightChangeListener;

}
