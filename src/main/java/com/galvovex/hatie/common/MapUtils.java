package com.galvovex.hatie.common;

import java.util.Map;

public class MapUtils {
    /**
     * The value as text, "" when missing.
     */
    public static String getString(Map map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
