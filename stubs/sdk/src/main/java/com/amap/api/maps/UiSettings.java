// Stand-in for AMap's UiSettings (maps SDK). This map draws no controls; only scroll gestures
// (dragging the map) are acted on.
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButton = true, zoomControls = true, tiltGestures = true, rotateGestures = true;
    boolean scrollGestures = true, zoomGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
