/*
 * Pairs a theme colour, kept as text, with an int themeGray, both fixed by the constructor.
 */
package com.galvovex.hatie.bean;

public class ThemeData {
    public String themeColor;
    public int themeGray;

    public ThemeData(String themeColor, int themeGray) {
        this.themeColor = themeColor;
        this.themeGray = themeGray;
    }
}
