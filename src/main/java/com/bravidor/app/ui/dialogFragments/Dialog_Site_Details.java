/*
 * Shows a station's details as a sheet and offers favouriting, a full detail page and navigation.
 * The StationDetail and the station and operator ids arrive in the arguments bundle. onCreateView
 * inflates and binds the layout, and onViewCreated then reads the bundle, fills the views and
 * wires the click handlers. Favouriting and navigation need a session id on the logged-in user;
 * without one, a message dialog offers the login screen. Navigation goes through MapDialog2, which
 * calls back onMapSelected with the chosen type.
 */
package com.bravidor.app.ui.dialogFragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseDialogFragment;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.bean.StationDetail;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.helper.MapHelper.MapHelper;
import com.bravidor.app.requestbean.FavoriteBean;
import com.bravidor.app.ui.activity.main.GPSNaviActivity;
import com.bravidor.app.ui.activity.main.MainActivity;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.utils.DialogFactory;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.utils.JsonUtil;
import com.bravidor.app.utils.StringUtil;
import com.bravidor.app.views.CircleImageView;

import java.util.HashMap;

public class Dialog_Site_Details extends BaseDialogFragment implements View.OnClickListener, MapDialog2.DialogMapListener {
    public static final String TAG = Dialog_Site_Details.class.getSimpleName();
    LinearLayout bottomContainer;
    RelativeLayout detailsRoot;
    ImageView arrowIcon;
    CircleImageView operatorIcon;
    TextView operatorNameText;
    TextView siteNameText;
    TextView locationText;
    TextView openTimeText;
    TextView distanceText;
    TextView directText;
    TextView alternatingText;
    TextView payText;
    LinearLayout keepLayout;
    ImageView keepIcon;
    LinearLayout seeLayout;
    LinearLayout navigateLayout;
    TextView isPaySupportedText;

    /**
     * This is the sheet's model: fillViews reads it, and the success callback in toggleFavorite
     * flips its isFavorite so the icon matches the server. It is null when the bundle carried no
     * detail, and the favourite and navigation clicks then do nothing.
     */
    private StationDetail stationDetail;
    private String operatorId;
    private String stationId;

    /**
     * The bundle should hold a serialized StationDetail under "site_icon" and strings under
     * "station_id" and "operator_id", which are the keys onViewCreated reads.
     */
    public static Dialog_Site_Details newInstance(Bundle bundle) {
        Dialog_Site_Details detailsDialog = new Dialog_Site_Details();
        detailsDialog.setArguments(bundle);
        return detailsDialog;
    }

    /**
     * Copies the detail into the views. Name, address, opening hours, distance and payment are
     * written only when not blank, so a blank value leaves the text the layout already shows. The
     * operator logo falls back to img_default through the display options.
     */
    private void fillViews() {
        ImageLoader.getInstance().displayImage(stationDetail.operatorLogo, operatorIcon, ImageLoaderUtil.buildDisplayOptions(R.drawable.img_default));
        operatorNameText.setText(stationDetail.operatorName);

        if (!StringUtil.isBlank(stationDetail.stationName)) {
            siteNameText.setText(stationDetail.stationName);
        }

        if (!StringUtil.isBlank(stationDetail.address)) {
            locationText.setText(stationDetail.address);
        }

        if (!StringUtil.isBlank(stationDetail.busineHour)) {
            openTimeText.setText("开放时间：" + stationDetail.busineHour);
        }

        if (!StringUtil.isBlank(stationDetail.distance)) {
            distanceText.setText(stationDetail.distance);
        }
        // Only the value 1 shows the pay-supported label; any other value, including 0, hides it.
        if(stationDetail.isPaySupported==1){
            isPaySupportedText.setVisibility(View.VISIBLE);
        }else{
            isPaySupportedText.setVisibility(View.GONE);
        }
        // Html.fromHtml turns the font tag into a grey span around the counts. For example,
        // directAvaliable 3 and directTotal 10 give a grey tail showing 3 and then 10 after the
        // slash.
        directText.setText(Html.fromHtml("直流：<font color='#575757'>空闲" + stationDetail.directAvaliable + "/总数" + stationDetail.directTotal + "</font>"));
        alternatingText.setText(Html.fromHtml("交流：<font color='#575757'>空闲" + stationDetail.alternatingAvaliable + "/总数" + stationDetail.alternatingTotal + "</font>"));

        if (!StringUtil.isBlank(stationDetail.payment)) {
            payText.setText(Html.fromHtml("支付方式：<font color='#575757'>" + stationDetail.payment + "</font>"));
        }

        updateFavoriteIcon();
    }

    /**
     * An isFavorite of 0 picks the shoucang drawable and any other value picks shoucang_on. It
     * runs after filling and after each successful toggle.
     */
    private void updateFavoriteIcon() {
        if (stationDetail.isFavorite == 0) {
            keepIcon.setImageResource(R.drawable.shoucang);
        } else {
            keepIcon.setImageResource(R.drawable.shoucang_on);
        }
    }

    /**
     * Opens MapDialog2 only when at least one of three map packages is installed, passing the
     * address and registering this sheet as its listener; otherwise it shows the no_map_app string
     * as a short toast. Each check scans the full installed-package list again.
     */
    private void openNavigation() {
        if (MapDialog2.isAppInstalled(getActivity(), "com.baidu.BaiduMap") || MapDialog2.isAppInstalled(getActivity(), "com.tencent.map")
                || MapDialog2.isAppInstalled(getActivity(), "com.autonavi.minimap")) {
            Bundle args=new Bundle();
            args.putString("station_address",stationDetail.address);
            MapDialog2 mapDialog = MapDialog2.newInstance(args);
            mapDialog.setMapListener(this);
            DialogFactory.showDialog(getActivity().getSupportFragmentManager(), mapDialog, MapDialog2.TAG);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_map_app), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * operationType 1 adds the favourite and 0 removes it. keepLayout stays unclickable until the
     * success or error callback runs, so repeated taps cannot send overlapping requests. The host
     * activity must be a MainActivity; the callbacks keep it, as the sheet may be closed by then.
     */
    public void toggleFavorite(final String stationId, final String operatorId, final int operationType) {
        keepLayout.setClickable(false);
        final MainActivity activity = ((MainActivity) getActivity());
        activity.showLoadingDialog(0, "");
        HashMap<String, String> mapParams = new HashMap<>();
        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.operatorId = operatorId;
        favoriteBean.stationId = stationId;
        favoriteBean.operationType = operationType;

        // The server receives the bean as one JSON string under the key "data".
        mapParams.put("data", JsonUtil.toJson(favoriteBean));
        GLRequestApi.getInstance().addFavoriteStation(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData responseData) {
                activity.dismissLoadingDialog();
                keepLayout.setClickable(true);
                // Code 0 is success: the local isFavorite is set to match operationType before the
                // icon is redrawn. Code -1 only shows the server message, and any other code shows
                // nothing and leaves the state as it was.
                if (responseData.code == 0) {
                    activity.showToast(responseData.message);
                    if (operationType == 1) {
                        stationDetail.isFavorite = 1;
                    } else {
                        stationDetail.isFavorite = 0;
                    }
                    updateFavoriteIcon();
                } else if (responseData.code == -1) {
                    activity.showToast(responseData.message);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                activity.dismissLoadingDialog();
                keepLayout.setClickable(true);
                activity.showNetworkError(volleyError);
            }
        }, mapParams);


    }

    @Override
    public void onMapSelected(int type) {
        // Types 1 to 3 pass the coordinates, address and type to MapHelper. Type 1 uses the
        // BD-suffixed latitude and longitude, while types 2 and 3 use the plain ones. Type 4
        // starts GPSNaviActivity with the plain coordinates as extras, and any other value is
        // ignored.
        switch (type) {
            case 1:
                MapHelper.startNavigation(getActivity(),stationDetail.stationLatBD,stationDetail.stationLngBD,stationDetail.address,1);
                break;
            case 2:
                MapHelper.startNavigation(getActivity(),stationDetail.stationLat,stationDetail.stationLng,stationDetail.address,2);
                break;
            case 3:
                MapHelper.startNavigation(getActivity(),stationDetail.stationLat,stationDetail.stationLng,stationDetail.address,3);
                break;
            case 4:
                //语音导航
                Intent intent=new Intent(getActivity(), GPSNaviActivity.class);
                intent.putExtra("stationLat",stationDetail.stationLat);
                intent.putExtra("stationLng",stationDetail.stationLng);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the root area and on the arrow both close the sheet.
            case R.id.dialog_details_root:
            case R.id.map_site_arrow_iv:
                dismiss();
                break;
            case R.id.map_site_keep_ll:
                // A blank session id means no logged-in user. A message dialog is shown whose
                // button opens LoginNewActivity, and return skips the rest of the handler.
                if (StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
                    DialogHelper.showMessageDialog(getActivity(), "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), LoginNewActivity.class));
                        }
                    });
                    return;
                }
                if (stationDetail == null)//没有站点详情时不能收藏
                    break;
                if (stationDetail.isFavorite == 0)//当前状态非收藏，点击=添加
                    toggleFavorite(stationId, operatorId, 1);
                else//当前状态是收藏，点击=取消收藏
                    toggleFavorite(stationId, operatorId, 0);
                break;
            // Asks the host MainActivity to open the full detail page for this operator and
            // station, then closes the sheet; the host must be a MainActivity for the cast.
            case R.id.map_site_see_ll:
                ((MainActivity) getActivity()).openStationDetail(operatorId, stationId);
                dismiss();
                break;
            case R.id.map_site_daohang_ll:
                // This is the same login gate as the favourite button, checked before the detail
                // is.
                if (StringUtil.isBlank(BuProcessor.getInstance().getLoginUser().sessionId)) {
                    DialogHelper.showMessageDialog(getActivity(), "温馨提示", "该功能只有在登录状态下可用，\n请先登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), LoginNewActivity.class));
                        }
                    });
                    return;
                }
                if (stationDetail != null)//没有站点详情时不能导航
                    openNavigation();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate with attachToRoot true returns the root, so contentView is the inherited
        // containerView and ButterKnife searches the whole inserted layout there. The view handed
        // back is the one the base class built.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.dialog_site_details, containerView, true);
        ButterKnife.inject(this, contentView);
        applyTranslucentStatusBar();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fillViews runs only when a detail was passed, so without one the layout keeps its
        // default texts while the listeners are still set.
        stationDetail = (StationDetail) getArguments().getSerializable("site_icon");
        stationId = getArguments().getString("station_id");
        operatorId = getArguments().getString("operator_id");
        if (stationDetail != null)
            fillViews();
        // Consuming every touch on the bottom panel stops taps inside it from falling through to
        // detailsRoot, whose click dismisses the sheet.
        bottomContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        detailsRoot.setOnClickListener(this);
        keepLayout.setOnClickListener(this);
        seeLayout.setOnClickListener(this);
        navigateLayout.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
    }


}
