/*
 * Builds a navigation deep-link URI for one of three map apps and launches it from the given
 * activity. The single static method checks the destination, picks a URI format by mapType, parses
 * it with Intent.getIntent and starts the resulting activity; a parse failure is only logged. Only
 * the Tencent branch also reads the current located position from the PileFilter singleton to fill
 * in the origin, so that singleton must already hold a location when mapType is 3.
 */
package com.bravidor.app.helper.MapHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.bravidor.app.globe.PileFilter;

import java.net.URISyntaxException;

public class MapHelper {

    /**
     * 导航
     * @param mapType 1.baiduMap 2.gaoDeMap 3.tencenMap
     */
    public static void startNavigation(Activity activity,double latitude,double longitude,String address,int mapType){
        // A latitude or longitude of exactly 0 counts as missing, so a point on the equator or
        // prime meridian is rejected the same way as a null address; the user gets a toast and no
        // intent is built.
        if(latitude ==0||longitude==0||address==null){
            Toast.makeText(activity, "导航失败", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder paramsString = new StringBuilder();
        try {
            if(mapType == 1){  //baiduMap
                paramsString.append("intent://map/direction?")
                        .append("origin=我的位置")
                        .append("&destination=")
                        .append("latlng:").append(latitude).append(",").append(longitude).append("|")
                        .append(Uri.encode(address))
                        .append("&mode=driving")
                        .append("&src=org.example.charger")
                        .append("#Intent;")
                        .append("scheme=bdapp;")
                        .append("package=com.baidu.BaiduMap;")
                        .append("end");
                // Intent.getIntent parses the whole string; a malformed string throws
                // URISyntaxException, which is caught below.
                Intent intent = Intent.getIntent(paramsString.toString());
                activity.startActivity(intent);

            }else if(mapType == 2){  //gaodeMap
                paramsString.append("androidamap://route?")
                        .append("sourceApplication=org.example.charger")
                        .append("&dlat=").append(latitude)
                        .append("&dlon=").append(longitude)
                        .append("&dname=").append(Uri.encode(address))
                        .append("&dev=0")
                        .append("&m=0")
                        .append("&t=2")
                        .append("&package=com.autonavi.minimap")
                        .append(";end");
                Intent intent = Intent.getIntent(paramsString.toString());
                activity.startActivity(intent);

            }else if(mapType == 3) {  //TencentMap
                // Unlike the other branches, the origin coordinates are passed explicitly from
                // PileFilter, e.g. fromcoord=31.2,121.4 alongside tocoord built from the
                // destination.
                paramsString.append("qqmap://map/routeplan?type=drive")
                        .append("&from=").append("我的位置")
                        .append("&fromcoord=").append(PileFilter.getInstance().getLocatedLatitude()).append(",").append(PileFilter.getInstance().getLocatedLongitude())
                        .append("&to=").append(Uri.encode(address))
                        .append("&tocoord=").append(latitude).append(",").append(longitude);
                Intent intent = Intent.getIntent(paramsString.toString());
                activity.startActivity(intent);
            }else {
                // Any mapType outside 1 to 3 lands here and shows the same toast as invalid input.
                Toast.makeText(activity, "导航失败", Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
            // The user gets no toast in this case; the failure is only logged.
            Log.e("intent", e.getMessage());
        }
    }
}
