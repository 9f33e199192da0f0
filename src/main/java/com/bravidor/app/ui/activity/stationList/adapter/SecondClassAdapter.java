/*
 * Turns a list of SecondClass entries into rows built from right_listview_item, with a ViewHolder
 * stored as the row's tag. The selected row shows the selected text color and, except for row 0, a
 * check drawable on its right; other rows get the unselected color and no drawable.
 * setSelectedPosition only stores the index, so the caller must call notifyDataSetChanged before
 * the rows change.
 */
package com.bravidor.app.ui.activity.stationList.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.ui.activity.stationList.model.SecondClass;

import java.util.List;

public class SecondClassAdapter extends BaseAdapter {

	private Context context;
	private List<SecondClass> items;
	/**
	 * Defaults to 0, which selects the specially styled first row.
	 */
	private int selectedPosition = 0;

	public SecondClassAdapter(Context context, List<SecondClass> items) {
		this.context = context;
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		// No refresh happens here, unlike GirdDropDownAdapter.setSelectedPosition.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.right_listview_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.right_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 0 is styled apart: its text color is gray when unselected, and it never shows the
		// check drawable, which a recycled view may still carry.
		if (position == 0) {
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			if (position == selectedPosition)
				holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
			else
				holder.nameText.setTextColor(context.getResources().getColor(R.color.color_90999a));
		} else {
			// Both branches set the drawable and color explicitly, so a row recycled from the
			// selected one loses its check and highlight.
			if (position == selectedPosition) {
				Drawable img_on = context.getResources().getDrawable(R.drawable.drop_down_checked);
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, img_on, null);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_selected));
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		// The name is set after styling, and each index must be below items.size() or get throws.
		holder.nameText.setText(items.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
	}

}
