// Stand-in for AMap's LatLngBounds (maps SDK): only the Builder the app uses.
package com.amap.api.maps.model;

public class LatLngBounds {

    public static class Builder {
        private double south = 90, west = 180, north = -90, east = -180;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }
    }
}
