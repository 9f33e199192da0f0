/*
 * Binds recharge records to item_recharge_record rows, each wrapping a ListViewLayout that can be
 * swiped open. Callers fill the list from getRecharges and then notify. getView resets each row to
 * closed, hands it the shared scroll listener, writes money, time and state, and wires the delete
 * button to report that row's record. The adapter itself removes nothing when delete is pressed.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.Recharge;
import com.bravidor.app.views.KeepView.ListViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge records in swipe rows (RechargeRecordListView passes them their touches) that reveal a
 * delete button.
 */
public class RechargeListViewAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never replaced, so the reference handed out by getRecharges stays
     * the displayed list.
     */
    private List<Recharge> recharges = new ArrayList<Recharge>();
    private LayoutInflater inflater;
    private ListViewLayout.OnScrollListener scrollListener;
    private OnDeleteButtonClickListener deleteButtonClickListener;
    private OnItemHeightChangeListener heightChangeListener;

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
        // Inflated against the parent without attaching it. There is no holder, so the views are
        // looked up again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recharge_record, parent, false);
        }
        final Recharge recharge = recharges.get(position);
        ListViewLayout itemLayout = (ListViewLayout) convertView.findViewById(R.id.recharge_list_layout);
        // Scrolls the row back to closed, since a recycled row may have been left open showing
        // another record's delete button.
        itemLayout.scrollTo(0, 0);
        // Every row shares the one scroll listener given at construction.
        itemLayout.setOnScrollListener(scrollListener);
        ((TextView) convertView.findViewById(R.id.recharge_money_tv)).setText("充值金额：" + recharge.rechargeMoney + "元");
        ((TextView) convertView.findViewById(R.id.recharge_time_tv)).setText("充值时间：" + recharge.rechargeTime);
        ((TextView) convertView.findViewById(R.id.recharge_state_tv)).setText(recharge.rechargeStateStr);
        // A new click listener per bind captures this row's record, so a recycled row never
        // reports the record it showed earlier.
        convertView.findViewById(R.id.recharge_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the button do nothing.
                if (deleteButtonClickListener != null) {
                    deleteButtonClickListener.onDeleteClick(recharge);
                }
            }
        });
        return convertView;
    }

    public interface OnDeleteButtonClickListener {
        void onDeleteClick(Recharge recharge);
    }

    public interface OnItemHeightChangeListener {
    }
}
