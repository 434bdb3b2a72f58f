/*
 * Response holding a list of columns, parsed from JSON text by fastjson into the public columns
 * field.
 */
package com.galvovex.hatie.welcome.beans;

import com.alibaba.fastjson.JSON;
import com.galvovex.hatie.bean.NewColumn;

import java.util.List;

public class ColumnsResponse {
    public List<NewColumn> columns;

    public static ColumnsResponse objectFromData(String str) {
        return JSON.parseObject(str, ColumnsResponse.class);
    }
}
