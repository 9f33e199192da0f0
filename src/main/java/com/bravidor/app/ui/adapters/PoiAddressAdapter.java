/*
 * Shows AMap PoiItem search results, each in an item_poi_address row whose title and city views
 * are cached through a ViewHolder. The list is only ever replaced whole; there is no append.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravidor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search results: title and city of each POI.
 */
public class PoiAddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Empty at start, so getCount is 0 before the first search.
     */
    private List<PoiItem> poiItems = new ArrayList<>();

    public PoiAddressAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept, not copied; the caller notifies. Null is ignored.
     */
    public void setPoiItems(List<PoiItem> items) {
        if (items != null) {
            poiItems = items;
        }
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PoiItem itself, with no range check.
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi_address, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.poi_title_tv);
            holder.cityView = (TextView) convertView.findViewById(R.id.poi_city_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the title and city name of the item are shown.
        PoiItem item = poiItems.get(position);
        holder.titleView.setText(item.getTitle());
        holder.cityView.setText(item.getCityName());
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView cityView;
    }
}
