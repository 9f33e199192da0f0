// Stand-in for AMap navigation SDK type NaviStaticInfo: the app only uses it as a callback parameter type.
package com.autonavi.tbt;

public class NaviStaticInfo {
}
