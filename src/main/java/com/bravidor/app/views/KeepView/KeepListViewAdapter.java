/*
 * Binds favourite station beans to item_keep rows, each wrapping a swipeable ListViewLayout.
 * Callers fill the list from getData and then notify. getView resets the row to closed, attaches
 * the scroll listener set through setOnScrollListener, loads the operator logo, and writes name,
 * address and distance. It then wires the navigate and delete buttons to the constructor's
 * listeners with that row's station.
 */
package com.bravidor.app.views.KeepView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.bean.StationDetail;
import com.bravidor.app.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds favourite stations to swipe rows (item_keep) whose buttons navigate to or un-favourite
 * the station.
 */
public class KeepListViewAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never replaced, so the list from getData stays the one displayed.
     */
    private List<StationDetail> stations = new ArrayList<StationDetail>();
    private LayoutInflater inflater;
    private OnDaohangClickListener daohangClickListener;
    private OnDeleteButtonClickListener deleteButtonClickListener;
    /**
     * Null until setOnScrollListener is called; rows bound before then get a null listener.
     */
    private ListViewLayout.OnScrollListener scrollListener;

    public KeepListViewAdapter(Context context, OnDaohangClickListener daohangClickListener,
                               OnDeleteButtonClickListener deleteButtonClickListener,
                               OnItemHeightChangeListener itemHeightChangeListener) {
        inflater = LayoutInflater.from(context);
        this.daohangClickListener = daohangClickListener;
        this.deleteButtonClickListener = deleteButtonClickListener;
    }

    public List<StationDetail> getData() {
        return stations;
    }

    public StationDetail getStation(int position) {
        // No range check; an out-of-range position throws.
        return stations.get(position);
    }

    public void setOnScrollListener(ListViewLayout.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return getStation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder, so every bind looks its views up again. The row is inflated against
        // the parent without attaching it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_keep, parent, false);
        }
        final StationDetail station = stations.get(position);
        ListViewLayout itemLayout = (ListViewLayout) convertView.findViewById(R.id.keep_item_layout);
        // A recycled row may have been left swiped open, so it is scrolled back before it shows
        // another station.
        itemLayout.scrollTo(0, 0);
        // All rows share whichever scroll listener is current at bind time.
        itemLayout.setOnScrollListener(scrollListener);
        // The logo loads through the shared ImageLoader, with options built around img_default.
        ImageLoader.getInstance().displayImage(station.operatorLogo,
                (ImageView) convertView.findViewById(R.id.keep_item_logo),
                ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        ((TextView) convertView.findViewById(R.id.keep_item_name)).setText(station.stationName);
        ((TextView) convertView.findViewById(R.id.keep_item_address)).setText(station.address);
        ((TextView) convertView.findViewById(R.id.keep_item_distance)).setText(station.distance);
        // A fresh listener per bind captures this row's station, so a recycled row acts on what it
        // now shows. The navigate listener is called directly and must not be null.
        convertView.findViewById(R.id.keep_item_daohang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daohangClickListener.onDaohang(station);
            }
        });
        // Reports the station only; removing it from the list and notifying is left to the
        // listener, which must not be null.
        convertView.findViewById(R.id.keep_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButtonClickListener.onDelete(station);
            }
        });
        return convertView;
    }

    public interface OnDaohangClickListener {
        void onDaohang(StationDetail station);
    }

    public interface OnDeleteButtonClickListener {
        void onDelete(StationDetail station);
    }

    public interface OnItemHeightChangeListener {
    }
}
