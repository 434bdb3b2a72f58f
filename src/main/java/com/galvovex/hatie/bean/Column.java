package com.galvovex.hatie.bean;

/**
 * The column a ColumnPresenterImpl loads articles for.
 */
public class Column {
    public int columnId;

    public static Column NewColumn2ColumnBean(NewColumn newColumn) {
        Column column = new Column();
        column.columnId = newColumn.columnID;
        return column;
    }
}
