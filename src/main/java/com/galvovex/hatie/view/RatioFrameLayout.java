/*
 * Sizes a FrameLayout at 16:9 from the width it is offered.
 */
package com.galvovex.hatie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height is always 9/16 of its width.
 */
public class RatioFrameLayout extends FrameLayout {

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer division truncates, so a width of 1080 gives 9720 / 16 = 607; whatever height
        // the parent offered is replaced by an EXACTLY spec of this value.
        int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
