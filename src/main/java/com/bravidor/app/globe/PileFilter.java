/*
 * Holds one shared set of map filter values (center, radius, pattern, booking, zoom and show type)
 * plus a located position and address. getInstance creates the single object lazily, and init must
 * run before the public fields hold their defaults, since until then they are zero or null.
 */
package com.bravidor.app.globe;

import com.amap.api.maps.model.LatLng;

public class PileFilter {

    public int booking;
    public LatLng center;
    public int pattern;
    public float radius;

    /** 缩放级别 **/
    public float zoom;
    /** 默认覆盖 半径1km **/
    private final int RADIUS_DEFAULT = 1000;
    private final int PATTERN_DEFAULT = -1;
    private final int BOOKING_DEFAULT = -1;
    /**
     * 根据城市默认 缩放层级
     */
    public final float ZOOM_CITY_DEFAULT = 14f;
    /** 定位到用户当前位置时 默认缩放 **/
    public final float ZOOM_LOCATED_DEFAULT = 15f;

    private double locatedLongitude;
    private double locatedLatitude;
    private String address;

    private static PileFilter instance;

    /** 显示类型，默认 1 **/
    public int showType;

    private PileFilter() {
    }

    /**
     * Checks for null a second time inside the lock so that only the first caller to get there
     * constructs the object.
     */
    public static PileFilter getInstance() {
        if (instance == null) {
            synchronized (PileFilter.class) {
                if (instance == null) {
                    instance = new PileFilter();
                }
            }
        }
        return instance;
    }

    public String getAddress() {
        return address;
    }

    public double getLocatedLatitude() {
        return locatedLatitude;
    }

    public double getLocatedLongitude() {
        return locatedLongitude;
    }

    public float getZOOM_LOCATED_DEFAULT() {
        return ZOOM_LOCATED_DEFAULT;
    }

    /**
     * 初始化 半径1km ZOOM 15 center 上海市
     **/
    public void init() {
        center = Constant.SHANGHAI;
        // The int default widens to the float field, so radius becomes 1000.0.
        radius = RADIUS_DEFAULT;
        pattern = PATTERN_DEFAULT;
        booking = BOOKING_DEFAULT;
        // Uses the located zoom of 15, not ZOOM_CITY_DEFAULT of 14.
        zoom = ZOOM_LOCATED_DEFAULT;
        showType = 1;
    }

    /**
     * 点击重置按钮 恢复默认显示类型
     **/
    public void resetByBtn() {
        // Only showType is restored; center, radius, pattern, booking and zoom keep their current
        // values.
        showType = 1;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocatedLatitude(double locatedLatitude) {
        this.locatedLatitude = locatedLatitude;
    }

    public void setLocatedLongitude(double locatedLongitude) {
        this.locatedLongitude = locatedLongitude;
    }
}
