/*
 * A ListView with only the context-and-attributes constructor, which lets it be inflated from
 * layout XML.
 */
package com.galvovex.hatie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewOfNews extends ListView {
    public ListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
