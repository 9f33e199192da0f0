// Stand-in for AMap's AMap (maps SDK): the map state behind a MapView. Camera moves post
// onCameraChangeFinish on the main looper; markers are kept in drawing order; a tap hits the
// topmost marker under it (onMarkerClick with that same Marker) or else reports onMapClick.
package com.amap.api.maps;

import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(31.2304, 121.4737), 10, 0, 0);
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;
    private boolean trafficEnabled, myLocationEnabled, loaded;
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener mapClickListener;
    private LocationSource locationSource;
    private final LocationSource.OnLocationChangedListener myLocationListener = location -> {
        myLocation = location;
        invalidate();
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stores the flag and nothing reads it, so no traffic is drawn, unlike AMap, which
     * overlays live traffic when this is enabled.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.apply(camera);
        camera = new CameraPosition(p.target, Math.max(3, Math.min(20, p.zoom)), p.tilt, p.bearing);
        invalidate();
        final CameraPosition settled = camera;
        main.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(settled);
                cameraListener.onCameraChangeFinish(settled);
            }
        });
    }

    /**
     * durationMs is ignored: the camera jumps at once as in moveCamera and onFinish is posted
     * afterwards, whereas AMap animates over that time; onCancel is never called here.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        main.post(() -> {
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    public Projection getProjection() {
        return new Projection(camera, view.mapWidth(), view.mapHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this::invalidate);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        if (!enabled) {
            myLocation = null;
            invalidate();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        invalidate();
    }

    private void invalidate() {
        view.invalidate();
    }

    void loaded() {
        if (!loaded) {
            loaded = true;
            if (loadedListener != null) {
                loadedListener.onMapLoaded();
            }
        }
    }

    /** Drags the map by (dx, dy) px; the settle is reported by moveCamera when the drag ends. */
    void pan(float dx, float dy) {
        if (!uiSettings.scrollGestures) {
            return;
        }
        Projection p = getProjection();
        camera = new CameraPosition(p.fromScreen(view.mapWidth() / 2.0 + dx, view.mapHeight() / 2.0 + dy),
                camera.zoom, camera.tilt, camera.bearing);
        invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    /** Ends a drag: the camera settles where the map was dragged to. */
    void endPan() {
        if (uiSettings.scrollGestures) {
            moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        }
    }

    void tap(float x, float y) {
        Projection p = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            RectF r = m.bounds(view.getResources(), p.toScreenLocation(m.getPosition()));
            if (r != null && r.contains(x, y)) {
                if (markerListener != null) {
                    // The boolean the listener returns is ignored, whereas AMap uses it to decide
                    // whether its default marker handling, such as showing an info window, still
                    // runs.
                    markerListener.onMarkerClick(m);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(p.fromScreen(x, y));
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
        markers.clear();
        main.removeCallbacksAndMessages(null);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
