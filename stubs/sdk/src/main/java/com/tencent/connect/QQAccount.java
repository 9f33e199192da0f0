// Part of the Tencent QQ connect stand-in (not an SDK class): the one QQ account it signs in,
// read from system properties.
package com.tencent.connect;

public class QQAccount {

    public static String openId() {
        return System.getProperty("qq.openid", "9A3C5E7F1B2D4F6081A2B3C4D5E6F708");
    }

    public static String accessToken() {
        return "QQTOKEN_" + openId();
    }

    static String nickname() {
        return System.getProperty("qq.nickname", "QQ用户");
    }

    static String gender() {
        return System.getProperty("qq.gender", "男");
    }

    static String avatarUrl() {
        return System.getProperty("qq.url", "https://graph.qq.com/") + "img/qq_" + openId() + ".png";
    }
}
