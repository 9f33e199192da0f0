// Stand-in for AMap's CameraUpdateFactory (maps SDK).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, 0);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null, 1);
    }
}
