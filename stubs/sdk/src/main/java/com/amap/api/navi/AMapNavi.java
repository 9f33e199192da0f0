// Stand-in for AMap's AMapNavi (navigation SDK): no road data. It reports onInitNaviSuccess once
// created, routes from the first start point to the last end point in a straight line (a missing
// or 0,0 point, i.e. no fix or no coordinates, fails with code 3 for the start, 6 for the end), and on
// startNavi speaks the start guidance at once, then the arrival guidance and onArriveDestination
// 3 s later. Every callback is posted on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class AMapNavi {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static AMapNavi instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private NaviLatLng start, end;

    private AMapNavi() {
        post(0, AMapNaviListener::onInitNaviSuccess);
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The stand-in's route needs no GPS data. */
    public void setIsUseExtraGPSData(boolean use) {
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
            List<NaviLatLng> wayPoints, int strategy) {
        start = from == null || from.isEmpty() ? null : from.get(0);
        end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        final int error = unset(start) ? 3 : unset(end) ? 6 : 0;
        post(0, l -> {
            if (error == 0) {
                l.onCalculateRouteSuccess();
            } else {
                l.onCalculateRouteFailure(error);
            }
        });
        return true;
    }

    public boolean startNavi(final int type) {
        if (start == null || end == null) {
            return false;
        }
        LatLng a = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng b = new LatLng(end.getLatitude(), end.getLongitude());
        double la = Math.toRadians(a.latitude), lb = Math.toRadians(b.latitude);
        double dl = Math.toRadians(b.longitude - a.longitude);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(lb),
                Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dl)));
        final String begin = String.format(Locale.ROOT, "开始导航，全程约%.1f公里，请向%s方向行驶",
                AMapUtils.calculateLineDistance(a, b) / 1000, DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8]);
        post(0, l -> {
            l.onStartNavi(type);
            l.onGetNavigationText(1, begin);
        });
        post(3000, l -> {
            l.onGetNavigationText(1, "到达目的地附近，本次导航结束");
            l.onArriveDestination();
        });
        return true;
    }

    public void stopNavi() {
        main.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static boolean unset(NaviLatLng p) {
        return p == null || p.getLatitude() == 0 && p.getLongitude() == 0;
    }

    private void post(long delayMs, final Consumer<AMapNaviListener> call) {
        main.postDelayed(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                call.accept(l);
            }
        }, delayMs);
    }
}
