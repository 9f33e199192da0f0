// Stand-in for AMap's Marker (maps SDK): a marker on one map; identity equality, as the app keys
// a HashMap by it.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final Runnable onChange;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable onChange) {
        this.options = options;
        this.owner = owner;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void remove() {
        if (owner.remove(this)) {
            onChange.run();
        }
    }

    /** Where the icon is drawn when the marker's position is at screen point p, or null. */
    public RectF bounds(Resources res, Point p) {
        Bitmap b = options.icon == null ? null : options.icon.getBitmap(res);
        if (b == null || options.position == null) {
            return null;
        }
        float left = p.x - options.anchorU * b.getWidth();
        float top = p.y - options.anchorV * b.getHeight();
        return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
    }

    public void draw(Canvas canvas, Resources res, Point p) {
        RectF r = bounds(res, p);
        if (r != null) {
            canvas.drawBitmap(options.icon.getBitmap(res), r.left, r.top, null);
        }
    }
}
