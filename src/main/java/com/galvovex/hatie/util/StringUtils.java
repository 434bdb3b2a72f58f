package com.galvovex.hatie.util;

import android.text.Html;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNumber(String s) {
        return !isEmpty(s) && s.matches("-?\\d+");
    }

    /**
     * Article markup as plain text for reading aloud: scripts, styles and images dropped, tags
     * and entities resolved, white space collapsed.
     */
    public static String clean(String html) {
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
        text = Html.fromHtml(text).toString();
        return text.replace("\uFFFC", "").replaceAll("\\s+", " ").trim();
    }
}
