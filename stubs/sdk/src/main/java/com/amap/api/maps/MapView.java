// Stand-in for AMap's MapView (maps SDK): a plain view, inflatable from XML, that draws its map's
// markers and "my location" dot over a flat background (no tiles). A drag moves the camera, a tap
// goes to AMap.tap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private AMap map;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    // The map keeps no state of its own across these calls.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    /**
     * Nothing is paused, so this view keeps drawing and taking touches, whereas AMap's MapView
     * stops rendering the map in onPause.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getMap().loaded();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        if (map == null) {
            return;
        }
        Projection p = map.getProjection();
        for (Marker m : map.markers) {
            m.draw(canvas, getResources(), p.toScreenLocation(m.getPosition()));
        }
        if (map.myLocation != null) {
            LatLng here = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            Point c = p.toScreenLocation(here);
            float r = p.metersToPixels(here.latitude, map.myLocation.getAccuracy());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.fillColor);
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(map.myLocationStyle.strokeColor);
            paint.setStrokeWidth(map.myLocationStyle.strokeWidth);
            canvas.drawCircle(c.x, c.y, r, paint);
            Bitmap icon = map.myLocationStyle.icon == null ? null
                    : map.myLocationStyle.icon.getBitmap(getResources());
            if (icon != null) {
                canvas.drawBitmap(icon, c.x - icon.getWidth() / 2f, c.y - icon.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3A8FDB);
                canvas.drawCircle(c.x, c.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        AMap m = getMap();
        // Only a one-finger drag and a tap are handled; pinch and double-tap zoom, which AMap's
        // MapView supports, do nothing here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    m.pan(lastX - e.getX(), lastY - e.getY());
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    m.tap(e.getX(), e.getY());
                } else if (dragging) {
                    m.endPan();
                }
                break;
        }
        return true;
    }
}
