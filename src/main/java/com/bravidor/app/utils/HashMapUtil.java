package com.bravidor.app.utils;

import java.util.Map;

public class HashMapUtil {

    /**
     * The first key whose value equals the given one, or null.
     */
    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
