/*
 * A ViewPager whose one-argument setCurrentItem animates or jumps according to a flag that
 * defaults to animating.
 */
package com.galvovex.hatie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose setCurrentItem can be told to jump without animation.
 */
public class ViewPagerSlide extends ViewPager {
    private boolean smoothScroll = true;

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload reads the flag; calling setCurrentItem(item, smooth) directly still
        // uses its own argument.
        super.setCurrentItem(item, smoothScroll);
    }
}
