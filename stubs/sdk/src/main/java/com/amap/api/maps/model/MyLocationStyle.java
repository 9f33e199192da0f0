// Stand-in for AMap's MyLocationStyle (maps SDK): how the "my location" dot is drawn.
package com.amap.api.maps.model;

/**
 * Unlike AMap's, no myLocationType, interval or anchor setters here.
 */
public class MyLocationStyle {
    public BitmapDescriptor icon;
    public int strokeColor = 0xFF3A8FDB;
    public int fillColor = 0x303A8FDB;
    public float strokeWidth = 1f;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
