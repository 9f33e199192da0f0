package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.bean.Operator;
import com.bravidor.app.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Operators to charge a typed pile code with: logo and name, with a check mark on isChecked. The
 * caller's list is kept.
 */
public class ChargeOperatorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Operator> operators;

    public ChargeOperatorAdapter(Context context, ArrayList<Operator> operators) {
        this.inflater = LayoutInflater.from(context);
        this.operators = operators;
    }

    @Override
    public int getCount() {
        return operators == null ? 0 : operators.size();
    }

    @Override
    public Object getItem(int position) {
        return operators.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_charge_operator, null);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.charge_operator_logo_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.charge_operator_name_tv);
            holder.checkView = (ImageView) convertView.findViewById(R.id.charge_operator_check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Operator operator = operators.get(position);
        ImageLoader.getInstance().displayImage(operator.operatorLogo, holder.logoView,
                ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        holder.nameView.setText(operator.operatorName);
        holder.checkView.setVisibility(operator.isChecked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        ImageView logoView;
        TextView nameView;
        ImageView checkView;
    }
}
