package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.Recharge;
import com.bravidor.app.views.KeepView.ListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Recharge records in swipe rows that reveal a delete button. Like OrderListViewAdapter, each
 * position keeps its own view, so getView(position, null, parent) returns the row on screen.
 */
public class RechargeListViewAdapter extends BaseAdapter {

    private List<Recharge> recharges = new ArrayList<Recharge>();
    private LayoutInflater inflater;
    private ListViewLayout.OnScrollListener scrollListener;
    private OnDeleteButtonClickListener deleteButtonClickListener;
    private OnItemHeightChangeListener heightChangeListener;
    private HashMap<Integer, View> viewCache = new HashMap<>();

    public RechargeListViewAdapter(Context context, ListViewLayout.OnScrollListener scrollListener,
                                   OnDeleteButtonClickListener deleteButtonClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.scrollListener = scrollListener;
        this.deleteButtonClickListener = deleteButtonClickListener;
    }

    /**
     * The adapter's own list; callers clear and fill it, then notify.
     */
    public List<Recharge> getRecharges() {
        return recharges;
    }

    public void setHeightChangeListener(OnItemHeightChangeListener listener) {
        this.heightChangeListener = listener;
    }

    @Override
    public int getCount() {
        return recharges.size();
    }

    @Override
    public Object getItem(int position) {
        return recharges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Recharge recharge = recharges.get(position);
        final RechargeListViewHolder holder;
        View view = viewCache.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.item_recharge_record, null);
            holder = new RechargeListViewHolder();
            holder.itemLayout = (ListViewLayout) view.findViewById(R.id.recharge_list_layout);
            holder.itemLayout.scrollTo(0, 0);
            holder.itemLayout.setOnScrollListener(scrollListener);
            holder.moneyView = (TextView) view.findViewById(R.id.recharge_money_tv);
            holder.timeView = (TextView) view.findViewById(R.id.recharge_time_tv);
            holder.stateView = (TextView) view.findViewById(R.id.recharge_state_tv);
            holder.deleteButton = (Button) view.findViewById(R.id.recharge_delete_btn);
            viewCache.put(position, view);
            view.setTag(holder);
        } else {
            holder = (RechargeListViewHolder) view.getTag();
        }
        holder.moneyView.setText("充值金额：" + recharge.rechargeMoney + "元");
        holder.timeView.setText("充值时间：" + recharge.rechargeTime);
        holder.stateView.setText(recharge.rechargeStateStr);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteButtonClickListener != null) {
                    deleteButtonClickListener.onDeleteClick(recharge);
                }
            }
        });
        return view;
    }

    /**
     * RechargeRecordListView reads itemLayout from this holder through the row's tag.
     */
    public final class RechargeListViewHolder {
        public ListViewLayout itemLayout;
        public TextView moneyView;
        public TextView timeView;
        public TextView stateView;
        public Button deleteButton;
    }

    public interface OnDeleteButtonClickListener {
        void onDeleteClick(Recharge recharge);
    }

    public interface OnItemHeightChangeListener {
    }
}
