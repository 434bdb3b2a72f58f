package com.galvovex.hatie.bean;

/**
 * A column as getColumns sends it; isHide 1 keeps it out of the tabs.
 */
public class NewColumn {
    public int columnID;
    public String columnName;
    public String columnStyle;
    public int isHide;

    public String getColumnName() {
        return columnName;
    }
}
