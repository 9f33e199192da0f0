// Stand-in for AMap navigation SDK type AimLessModeCongestionInfo: the app only uses it as a callback parameter type.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
