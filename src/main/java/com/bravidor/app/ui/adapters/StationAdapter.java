/*
 * Backs a list of station rows: callers feed StationBase records through setStations or
 * addStations, and getView binds each one into a recycled item_site row. Tapping a row's
 * navigation area first checks for a logged-in session and offers the login screen if there is
 * none; otherwise showMapDialog opens a map-choice dialog. The adapter registers itself as that
 * dialog's listener and remembers the tapped station in selectedStation, so onMapSelected relies
 * on showMapDialog having run first to launch navigation for the right station.
 */
package com.bravidor.app.ui.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.bean.StationBase;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.helper.MapHelper.MapHelper;
import com.bravidor.app.ui.activity.main.GPSNaviActivity;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.ui.dialogFragments.MapDialog2;
import com.bravidor.app.utils.DialogFactory;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StationAdapter extends BaseAdapter implements MapDialog2.DialogMapListener {
    public static final String TAG = StationAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;
    private List<StationBase> stations = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Set by showMapDialog and read later by onMapSelected; it stays null until a navigation tap
     * gets past the login check.
     */
    private StationBase selectedStation;

    public StationAdapter(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        inflater = LayoutInflater.from(fragmentActivity);
    }


    /**
     * Shows a toast instead of the dialog when none of the three map app packages checked here is
     * installed; otherwise passes the station address in the dialog's arguments.
     */
    private void showMapDialog(StationBase station) {
        selectedStation = station;

        if (!MapDialog2.isAppInstalled(activity, "com.baidu.BaiduMap")
                && !MapDialog2.isAppInstalled(activity, "com.tencent.map")
                && !MapDialog2.isAppInstalled(activity, "com.autonavi.minimap")) {
            // No supported map app installed
            Toast.makeText(activity, activity.getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("station_address", selectedStation.address);
            MapDialog2 dialog = MapDialog2.newInstance(bundle);
            // Registering this adapter as listener is what routes the user's map choice back into
            // onMapSelected.
            dialog.setMapListener(this);
            DialogFactory.showDialog(activity.getSupportFragmentManager(), dialog, MapDialog2.TAG);
        }
    }

    public StationBase getStation(int i) {
        return stations.get(i);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later addStations calls append
     * to that same list. A null argument is ignored and leaves the current rows in place.
     */
    public void setStations(ArrayList<StationBase> results) {
        if (results != null) {
            this.stations = results;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMapSelected(int type) {
        // Types 1 to 3 hand coordinates and address to MapHelper with the type passed through;
        // type 1 uses the BD coordinate fields and types 2 and 3 the plain ones. Type 4 opens
        // GPSNaviActivity with only the plain latitude and longitude, and any other value does
        // nothing.
        switch (type) {
            case 1:
                MapHelper.startNavigation(activity, selectedStation.stationLatBD, selectedStation.stationLngBD, selectedStation.address, 1);
                break;
            case 2:
                MapHelper.startNavigation(activity, selectedStation.stationLat, selectedStation.stationLng, selectedStation.address, 2);
                break;
            case 3:
                MapHelper.startNavigation(activity, selectedStation.stationLat, selectedStation.stationLng, selectedStation.address, 3);
                break;
            case 4:
                Intent intent = new Intent(activity, GPSNaviActivity.class);
                intent.putExtra("stationLat", selectedStation.stationLat);
                intent.putExtra("stationLng", selectedStation.stationLng);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Appends only stations whose stationId is not already present, using a set of ids for the
     * check. For example, with existing ids A and B and results B, C, C, only one C is added,
     * followed by one refresh. Null or empty input changes nothing and skips the refresh.
     */
    public void addStations(ArrayList<StationBase> results) {
        if (results != null && results.size() > 0) {
            HashSet<Object> stationIdSet = new HashSet<>();
            for (StationBase s : stations) {
                stationIdSet.add(s.stationId);
            }
            for (StationBase s : results) {
                if (!stationIdSet.contains(s.stationId)) {
                    stations.add(s);
                    stationIdSet.add(s.stationId);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return stations != null ? stations.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getStation(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not tied to a particular station once
        // setStations replaces the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in a ViewHolder stored as the view's tag; recycled
        // rows reuse that holder.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_site, null);
            holder.navigateContainer = (LinearLayout) view.findViewById(R.id.site_list_daohang);
            holder.operatorIcon = (ImageView) view
                    .findViewById(R.id.site_list_operator_iv);
            holder.operatorNameText = (TextView) view.findViewById(R.id.site_list_operator_name);
            holder.signIcon = (ImageView) view.findViewById(R.id.site_list_sign);
            holder.nameText = (TextView) view.findViewById(R.id.site_list_name);
            holder.distanceText = (TextView) view.findViewById(R.id.site_list_distance);
            holder.priceText = (TextView) view.findViewById(R.id.site_list_price);
            holder.directText = (TextView) view.findViewById(R.id.site_list_zhiliu);
            holder.alternatingText = (TextView) view.findViewById(R.id.site_list_jiaoliu);
            holder.parkPriceText = (TextView) view.findViewById(R.id.site_list_park_price);
            holder.serviceText = (TextView) view.findViewById(R.id.site_list_service);
            holder.payTypeText = (TextView) view.findViewById(R.id.site_list_pay_type);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final StationBase station = getStation(i);

        ImageLoader.getInstance().displayImage(station.operatorLogo, holder.operatorIcon,
                ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        holder.operatorNameText.setText(station.operatorName);

        holder.nameText.setText(station.stationName);
        // stationType 1 gets one sign drawable; every other value gets the other.
        if (station.stationType == 1) {
            holder.signIcon.setImageResource(R.drawable.gongy_sign);
        } else {
            holder.signIcon.setImageResource(R.drawable.zhuanyong_sign);
        }
        // Each fee and payment line is always rewritten, keeping its label even when the value is
        // blank, so a recycled row never shows the previous station's text.
        if (!StringUtil.isBlank(station.electricityFee)) {
            holder.priceText.setText("电费：" + station.electricityFee);
        } else {
            holder.priceText.setText("电费：");
        }
        // Html.fromHtml renders the free and total counts in a grey font span after the label,
        // e.g. 2 free of 4 gives the label followed by 空闲2/总数4.
        holder.directText.setText(Html.fromHtml("直流：<font color='#575757'>空闲"
                + station.directAvaliable + "/总数" + station.directTotal + "</font>"));
        holder.alternatingText.setText(Html.fromHtml("交流：<font color='#575757'>空闲"
                + station.alternatingAvaliable + "/总数" + station.alternatingTotal + "</font>"));
        if (!StringUtil.isBlank(station.parkFee)) {
            holder.parkPriceText.setText("停车费：" + station.parkFee);
        } else {
            holder.parkPriceText.setText("停车费：");
        }
        if (!StringUtil.isBlank(station.serviceFee)) {
            holder.serviceText.setText("服务费：" + station.serviceFee);
        } else {
            holder.serviceText.setText("服务费：");
        }
        if (!StringUtil.isBlank(station.payment)) {
            holder.payTypeText.setText("支付方式：" + station.payment);
        } else {
            holder.payTypeText.setText("支付方式：");
        }
        holder.distanceText.setText(station.distance);
        // The listener is replaced on every bind and captures this position's station, so a
        // recycled row navigates to the station it now shows.
        holder.navigateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank sessionId is treated as logged out; the dialog's confirm button opens
                // LoginNewActivity, and the navigation request is not resumed afterwards.
                if (StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
                    DialogHelper.showMessageDialog(activity, "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, LoginNewActivity.class));
                        }
                    });
                } else {
                    showMapDialog(station);
                }
            }
        });
        return view;
    }

    private final class ViewHolder {
        private TextView nameText, distanceText, priceText, directText, alternatingText;
        private TextView parkPriceText, serviceText, payTypeText, operatorNameText;
        private ImageView operatorIcon, signIcon;
        private LinearLayout navigateContainer;
    }
}
