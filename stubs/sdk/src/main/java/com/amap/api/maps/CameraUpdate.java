// Stand-in for AMap's CameraUpdate (maps SDK): a new camera position or a zoom step.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    private final CameraPosition position;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, float zoomBy) {
        this.position = position;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition from) {
        return position != null ? position
                : new CameraPosition(from.target, from.zoom + zoomBy, from.tilt, from.bearing);
    }
}
