// Stand-in for AMap's LatLngBounds (maps SDK): only the Builder the app uses; the app never
// builds the bounds, so the points are not kept.
package com.amap.api.maps.model;

public class LatLngBounds {

    public static class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
