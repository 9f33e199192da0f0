// Stand-in for AMap navigation SDK type AMapNaviLocation: the app only uses it as a callback parameter type.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
