package com.galvovex.hatie.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNumber(String s) {
        return !isEmpty(s) && s.matches("-?\\d+");
    }
}
