/*
 * Lists order beans in item_record rows, with four text views cached through a ViewHolder.
 * setOrders replaces the list and addOrders appends to it, and each redraws. getView copies the
 * order's station name, start time, total money and state text into the row.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.Order;

import java.util.ArrayList;

/**
 * Consume records: station, time, money and pay state of each order.
 */
public class RecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty until setOrders. Afterwards it is the caller's own list, which addOrders then grows.
     */
    private ArrayList<Order> orders = new ArrayList<>();

    public RecordAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept, not copied. Null is ignored.
     */
    public void setOrders(ArrayList<Order> list) {
        if (list != null) {
            orders = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list and redraws; null is ignored.
     */
    public void addOrders(ArrayList<Order> list) {
        if (list != null) {
            orders.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check; a position out of range throws.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for new rows; recycled rows use the holder in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_record, null);
            holder = new ViewHolder();
            holder.stationView = (TextView) convertView.findViewById(R.id.record_station_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.record_time_tv);
            holder.moneyView = (TextView) convertView.findViewById(R.id.record_money_tv);
            holder.stateView = (TextView) convertView.findViewById(R.id.record_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = orders.get(position);
        holder.stationView.setText(order.stationName);
        holder.timeView.setText(order.startTime);
        // No prefix or unit is added here, unlike the voucher and recharge rows.
        holder.moneyView.setText(order.totalMoney);
        holder.stateView.setText(order.orderStateStr);
        return convertView;
    }

    private class ViewHolder {
        TextView stationView;
        TextView timeView;
        TextView moneyView;
        TextView stateView;
    }
}
