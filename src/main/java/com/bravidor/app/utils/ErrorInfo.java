/*
 * Maps integer route-calculation error codes to message strings through a static SparseArray that
 * is filled once when the class loads.
 */
package com.bravidor.app.utils;

import android.util.SparseArray;

/**
 * Text for an AMap navigation route-calculation error code.
 */
public class ErrorInfo {

    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(2, "网络超时或网络失败");
        MESSAGES.put(3, "起点错误");
        MESSAGES.put(4, "协议解析错误");
        MESSAGES.put(6, "终点错误");
        MESSAGES.put(10, "起点附近没有找到道路");
        MESSAGES.put(11, "没有找到通向终点的道路");
        MESSAGES.put(12, "没有找到通向途经点的道路");
        MESSAGES.put(13, "用户key非法或过期");
        MESSAGES.put(16, "无权限访问此服务");
        MESSAGES.put(17, "请求超出配额");
        MESSAGES.put(18, "请求参数非法");
    }

    public static String getErrorMessage(int code) {
        // Any code not put in the static block, such as 0 or 5, gets the default unknown-error
        // text instead of null.
        return MESSAGES.get(code, "未知错误");
    }
}
