// Stand-in for AMap's Projection (maps SDK): Web-Mercator about the camera, whose target sits at
// the centre of a width x height view; a world is 256 * 2^zoom px wide. Any pixel works, on the
// view or off it.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double size, cx, cy;

    Projection(CameraPosition camera, int width, int height) {
        size = 256 * Math.pow(2, camera.zoom);
        cx = worldX(camera.target.longitude) - width / 2.0;
        cy = worldY(camera.target.latitude) - height / 2.0;
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * size;
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(worldX(p.longitude) - cx),
                (int) Math.round(worldY(p.latitude) - cy));
    }

    public LatLng fromScreenLocation(Point p) {
        return fromScreen(p.x, p.y);
    }

    LatLng fromScreen(double x, double y) {
        double lng = (x + cx) / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + cy) / size))));
        return new LatLng(lat, lng);
    }

    /** Pixels covering the given ground distance at the given latitude. */
    float metersToPixels(double lat, float meters) {
        return (float) (meters * size / (2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(lat))));
    }
}
