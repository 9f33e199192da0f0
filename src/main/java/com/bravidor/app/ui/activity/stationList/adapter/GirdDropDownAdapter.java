/*
 * Shows a list of plain strings, inflating item_list_drop_down per row and binding its TextView
 * through ButterKnife in the ViewHolder constructor. bindItem sets the text, and for the selected
 * row the selected color and a check icon on the right, clearing both on other rows.
 * setSelectedPosition stores the index and calls notifyDataSetChanged, so the highlight moves at
 * once.
 */
package com.bravidor.app.ui.activity.stationList.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravidor.app.R;

import java.util.List;

public class GirdDropDownAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	private int selectedPosition = 0;

	public GirdDropDownAdapter(Context context, List<String> list) {
		this.context = context;
		this.items = list;
	}

	private void bindItem(int position, ViewHolder holder) {
		holder.nameText.setText(items.get(position));
		// A selectedPosition of -1 skips all styling, so each row keeps whatever color and icon
		// its view last had.
		if (selectedPosition != -1) {
			if (selectedPosition == position) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
				Drawable img_on = context.getResources().getDrawable(R.drawable.drop_down_checked);
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, img_on, null);
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list has no null guard here, unlike FirstClassAdapter, so it must be non-null
		// whenever the list is shown.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Each item's id is just its position, for example 3 for the fourth string.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		bindItem(position, holder);

		return convertView;

	}

	/**
	 * Package-visible and static so the generated ViewInjector can assign nameText directly.
	 */
	static class ViewHolder {
		TextView nameText;

		ViewHolder(View mView) {
			ButterKnife.inject(this, mView);
		}
	}

}
