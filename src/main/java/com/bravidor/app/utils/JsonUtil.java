/*
 * Serializes any object to JSON through one shared Gson instance.
 */
package com.bravidor.app.utils;

import com.google.gson.Gson;

public class JsonUtil {
    static Gson gson = new Gson();

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

}
