/*
 * Lets the user choose how to navigate to a station. A bottom panel lists a voice option and map
 * buttons, shows the destination address from the arguments, and reports the choice through
 * DialogMapListener. Two map buttons are hidden when their packages are missing. After any choice
 * or cancel the dialog closes itself, falling back to removal by tag if dismiss throws. The
 * listener comes from setMapListener; without one, choices only close the dialog.
 */
package com.bravidor.app.ui.dialogFragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravidor.app.R;
import com.bravidor.app.base.BaseDialogFragment;
import com.bravidor.app.utils.AniCreator;
import com.bravidor.app.utils.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class MapDialog2 extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG=MapDialog2.class.getSimpleName();
    private LinearLayout animLayout;
    private RelativeLayout rootLayout;
    private TextView destinationText;
    private TextView voiceButton;
    private TextView baiduButton;
    private TextView gaodeButton;
    private TextView tencentButton;
    private TextView cancelButton;
    private String stationAddress;
    private DialogMapListener mapListener;


    /**
     * Besides the codes 1 to 3, the voice button sends 4.
     */
    public interface DialogMapListener {
        void onMapSelected(int type);//1-百度，2-高德，3-腾讯
    }


    /**
     * Builds a list of every installed package name and checks it for membership, so each call
     * queries the package manager in full. A null result leaves the list empty and gives false,
     * and flag 0 asks for no extra package detail.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Hides baiduButton and gaodeButton when their packages are missing; tencentButton and
     * voiceButton keep the visibility the layout gives them.
     */
    private void updateMapButtons() {
        if (!isAppInstalled(getActivity(), "com.baidu.BaiduMap")) {
            baiduButton.setVisibility(View.GONE);
        } else {
            baiduButton.setVisibility(View.VISIBLE);
        }

        if (!isAppInstalled(getActivity(), "com.autonavi.minimap")) {
            gaodeButton.setVisibility(View.GONE);
        } else {
            gaodeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If dismiss throws, the catch asks DialogFactory to remove the fragment shown under TAG, the
     * same tag Dialog_Site_Details passes when showing it.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception ex) {
            DialogFactory.dismissDialog(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    public void setMapListener(DialogMapListener mapListener) {
        this.mapListener = mapListener;
    }

    @Override
    public void onClick(View v) {
        // Cancel and the root area close without calling the listener. Each option notifies the
        // listener first and closes afterwards, so the callback runs before this dialog is
        // dismissed.
        switch (v.getId()) {
            case R.id.txt_cancel:
                dismissDialog();
                break;
            case R.id.rl_root:
                dismissDialog();
                break;
            case R.id.voice_map_tv:
                //下面为内置
                if (mapListener != null)
                    mapListener.onMapSelected(4);
                dismissDialog();
                break;
            case R.id.gaode_map_tv:
                //gaode
                if (mapListener != null)
                    mapListener.onMapSelected(2);
                dismissDialog();
                break;
            case R.id.baidu_map_tv:
                if (mapListener != null)
                    mapListener.onMapSelected(1);
                //baidu
                dismissDialog();
                break;
            case R.id.tencent_map_tv:
                //tencent
                if (mapListener != null)
                    mapListener.onMapSelected(3);
                dismissDialog();
                break;
        }

    }



    public static MapDialog2 newInstance(Bundle args) {
        MapDialog2 mapDialog = new MapDialog2();
        mapDialog.setArguments(args);
        return mapDialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout goes into the inherited containerView, and because attachToRoot is true the
        // returned body is that container. Button visibility is settled here, before the dialog
        // appears.
        View body = inflater.inflate(R.layout.view_map_dialog,containerView,true);
        animLayout = (LinearLayout) body.findViewById(R.id.dialog_map_animLayout);
        rootLayout = (RelativeLayout) body.findViewById(R.id.rl_root);
        destinationText = (TextView) body.findViewById(R.id.destination_tv);
        voiceButton = (TextView) body.findViewById(R.id.voice_map_tv);
        baiduButton = (TextView) body.findViewById(R.id.baidu_map_tv);
        gaodeButton = (TextView) body.findViewById(R.id.gaode_map_tv);
        tencentButton = (TextView) body.findViewById(R.id.tencent_map_tv);
        cancelButton = (TextView) body.findViewById(R.id.txt_cancel);
        AniCreator.getInstance().animateView(animLayout, 101, View.VISIBLE, false, null);
        updateMapButtons();
        applyTranslucentStatusBar();
        return body;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the "station_address" key is absent, getString returns null and the prompt text ends
        // in the word null.
        stationAddress = getArguments().getString("station_address");
        destinationText.setText("您将导航至:\n" + stationAddress);
        voiceButton.setOnClickListener(this);
        baiduButton.setOnClickListener(this);
        gaodeButton.setOnClickListener(this);
        tencentButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        animLayout.setOnClickListener(this);
        // This touch listener consumes every event, so taps on the panel's own background neither
        // close the dialog through rl_root nor reach its click handler. Only the child buttons
        // respond.
        animLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
