package com.galvovex.hatie.flyCard.adapterniubility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the selected page of the pager it is given to; it draws nothing.
 */
public class SimpleIndicatorView extends View {
    public int currentPosition;

    public SimpleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
