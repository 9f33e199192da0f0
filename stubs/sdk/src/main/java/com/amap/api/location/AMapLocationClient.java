// Stand-in for AMap's AMapLocationClient (location SDK): no positioning hardware; it reports, on
// the main thread, the position in the system property amap.location ("lat,lng", default central
// Shanghai) with amap.city and amap.address, at once and then every option interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String[] at = System.getProperty("amap.location", "31.2304,121.4737").split(",");
            AMapLocation location = new AMapLocation("gps");
            location.setLatitude(Double.parseDouble(at[0].trim()));
            location.setLongitude(Double.parseDouble(at[1].trim()));
            location.setAccuracy(30);
            location.setTime(System.currentTimeMillis());
            location.city = System.getProperty("amap.city", "上海市");
            location.address = System.getProperty("amap.address", "上海市黄浦区人民大道200号");
            main.postDelayed(this, option.interval);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
