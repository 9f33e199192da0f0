// Stand-in for AMap's AMapLocationClientOption (location SDK).
package com.amap.api.location;

public class AMapLocationClientOption {
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
