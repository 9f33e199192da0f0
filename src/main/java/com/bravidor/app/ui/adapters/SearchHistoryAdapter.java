/*
 * Shows stored HistoryLocation entries in item_search_history rows, with name and city cached via
 * a ViewHolder. There is no setter: the adapter reads the list given at construction. To update
 * the rows, the caller changes that list and notifies.
 */
package com.bravidor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.business.db.HistoryLocation;

import java.util.List;

/**
 * Earlier place searches: name and city. The caller's list is kept; it clears it to empty the
 * history.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list; null counts as empty.
     */
    private List<HistoryLocation> locations;

    public SearchHistoryAdapter(Context context, List<HistoryLocation> locations) {
        this.inflater = LayoutInflater.from(context);
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check.
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.history_name_tv);
            holder.cityView = (TextView) convertView.findViewById(R.id.history_city_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read from the shared list on each bind, so changes the caller makes show after a redraw.
        HistoryLocation location = locations.get(position);
        holder.nameView.setText(location.getName());
        holder.cityView.setText(location.getCity());
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView cityView;
    }
}
