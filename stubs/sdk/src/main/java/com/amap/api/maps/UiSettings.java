// Stand-in for AMap's UiSettings (maps SDK). This map draws no controls; only scroll gestures
// (dragging the map) are acted on.
package com.amap.api.maps;

public class UiSettings {
    boolean scrollGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
