// Stand-in for AMap's AMapLocationClientOption (location SDK).
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;

    /** The stand-in has one mode: every fix is the set location. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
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
