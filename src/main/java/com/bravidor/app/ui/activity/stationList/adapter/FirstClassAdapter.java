/*
 * Turns a list of FirstClassItem entries into rows built from left_listview_item, caching each
 * row's name TextView in a ViewHolder stored as the view's tag so recycled rows skip the lookup.
 * One row, chosen by selectedPosition, gets a white background and the selected text color.
 * setSelectedPosition only stores the index and does not refresh the list, so the caller must call
 * notifyDataSetChanged to see the change.
 */
package com.bravidor.app.ui.activity.stationList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.ui.activity.stationList.model.FirstClassItem;

import java.util.List;

public class FirstClassAdapter extends BaseAdapter {

	private Context context;
	private List<FirstClassItem> items;
	/**
	 * Starts at 0, so the first row is highlighted until a caller picks another.
	 */
	private int selectedPosition = 0;

	public FirstClassAdapter(Context context, List<FirstClassItem> list) {
		this.context = context;
		this.items = list;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list can be shown before its data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Row data cannot be read through getItem, because it always returns null; it is only
		// reachable through the list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.left_listview_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.left_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the background and the text color, so a recycled row never keeps the
		// previous row's highlight.
		if (position == selectedPosition) {
			convertView.setBackgroundResource(R.color.bg_white);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
		} else {
			convertView.setBackgroundResource(R.drawable.selector_left_normal);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
		}

		holder.nameText.setText(items.get(position).getName());

		if (items.get(position).getSecondList() != null && items.get(position).getSecondList().size() > 0) {
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}
}
