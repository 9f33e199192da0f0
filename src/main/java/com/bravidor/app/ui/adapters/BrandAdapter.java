/*
 * Fills recycled rows from the caller's brand list. Each row's three views are cached in a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated.
 */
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
import com.bravidor.app.bean.CarBrand;
import com.bravidor.app.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Car brands with logo and name; the brand with isChecked set shows the check mark. The caller's
 * list is kept, so changes to it show after notifyDataSetChanged.
 */
public class BrandAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CarBrand> brands;

    public BrandAdapter(Context context, ArrayList<CarBrand> brands) {
        this.inflater = LayoutInflater.from(context);
        this.brands = brands;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_brand, null);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.brand_logo_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.brand_name_tv);
            holder.checkView = (ImageView) convertView.findViewById(R.id.brand_check_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarBrand brand = brands.get(position);
        // Every bind sets the logo again, so a recycled row never keeps another brand's image;
        // img_default is passed in to build the display options.
        ImageLoader.getInstance().displayImage(brand.brandLogo, holder.logoView,
                ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        holder.nameView.setText(brand.value);
        // Set on every bind because a recycled row may still show the mark of the brand it held
        // before. INVISIBLE keeps the mark's space so the name does not shift.
        holder.checkView.setVisibility(brand.isChecked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        ImageView logoView;
        TextView nameView;
        ImageView checkView;
    }
}
