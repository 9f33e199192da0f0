/*
 * Feeds a voucher list: it holds Coupon beans, which setData replaces and addData extends. getView
 * binds each bean to a recycled item_coupon row through a ViewHolder kept in the row's tag. The
 * type fixed at construction decides every row's colour and state text, so one adapter instance
 * serves only one of the three voucher lists.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.Coupon;

import java.util.ArrayList;

/**
 * Voucher rows. type is the couponType the list was asked for: 1 usable, 2 used, 3 expired. Used
 * and expired vouchers are greyed and carry their state.
 */
public class CouponAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life. Only 1 gets the green money colour and a blank state. Any
     * other value is drawn grey, with 2 labelled as used and everything else labelled as expired.
     */
    private int type;
    /**
     * Starts empty, so getCount is 0 before any data arrives. After setData it is the caller's
     * list itself, so addData appends into that same list.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();

    public CouponAdapter(Context context, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * The given list is kept, not copied. Null is ignored.
     */
    public void setData(ArrayList<Coupon> list) {
        if (list != null) {
            coupons = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to whichever list is current and redraws; null is ignored.
     */
    public void addData(ArrayList<Coupon> list) {
        if (list != null) {
            coupons.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Null for a position outside the list.
     */
    public Object getCoupon(int position) {
        if (position < 0 || position >= coupons.size()) {
            return null;
        }
        return coupons.get(position);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its four views looked up only when nothing is recycled. A recycled
        // row takes the views from its tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon, null);
            holder = new ViewHolder();
            holder.moneyView = (TextView) convertView.findViewById(R.id.coupon_money_tv);
            holder.messageView = (TextView) convertView.findViewById(R.id.coupon_msg_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.coupon_time_tv);
            holder.stateView = (TextView) convertView.findViewById(R.id.coupon_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, so the position must be in range, unlike getCoupon.
        Coupon coupon = coupons.get(position);
        holder.moneyView.setText("¥" + coupon.discountMoney);
        holder.messageView.setText(coupon.discountMsg);
        holder.timeView.setText("有效期：" + coupon.startTime + " 至 " + coupon.endTime);
        // Colour and state text are set on both branches because a recycled row may still carry
        // another voucher's values. For example, type 3 gives grey money and the expired label.
        if (type == 1) {
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.txt_color_60b649));
            holder.stateView.setText("");
        } else {
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.txt_color_a0a0a0));
            holder.stateView.setText(type == 2 ? "已使用" : "已过期");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView moneyView;
        TextView messageView;
        TextView timeView;
        TextView stateView;
    }
}
