// Stand-in for AMap's AMapLocation (location SDK): a fix with error code, city and address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String city;
    String address;

    AMapLocation(String provider) {
        super(provider);
    }

    /** The stand-in's fixes never fail. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
