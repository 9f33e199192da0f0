/*
 * Shows car model beans, one item_models row each, with the name text and a check box set from the
 * bean's flag on every bind. The adapter holds no selection state of its own, so a change to
 * isChecked shows only after the list is redrawn.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.bean.Model;

import java.util.ArrayList;

/**
 * Car models of one brand: name and a check box that mirrors isChecked. The row's tag is its
 * ViewHolder, which SelectModelsActivity reads on a click. The caller's list is kept.
 */
public class ModelsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Model> models;

    public ModelsAdapter(Context context, ArrayList<Model> models) {
        this.inflater = LayoutInflater.from(context);
        this.models = models;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a real list.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_models, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.models_name_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.models_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Model model = models.get(position);
        holder.nameView.setText(model.value);
        // Set on every bind so a recycled row never keeps the previous model's tick.
        holder.checkBox.setChecked(model.isChecked);
        return convertView;
    }

    /**
     * Public and static so code outside the adapter can cast a row's tag to it and reach the check
     * box.
     */
    public static class ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
    }
}
