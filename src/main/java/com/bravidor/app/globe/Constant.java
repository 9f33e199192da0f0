package com.bravidor.app.globe;

import com.amap.api.maps.model.LatLng;

public class Constant {
    /**
     * True while a WeChat sign-in started from LoginNewActivity waits for its result (event 19601).
     */
    public static boolean IS_LOGIN = false;
    /**
     * Default camera and filter centre: central Shanghai.
     */
    public static final LatLng SHANGHAI = new LatLng(31.2304, 121.4737);
}
