/*
 * Wraps a page's root view; ViewPagerLoopAdapter uses it as the key object for each page.
 */
package com.galvovex.hatie.flyCard.adapterniubility;

import android.view.View;

public class ViewPagerHolder {
    public final View itemView;

    public ViewPagerHolder(View itemView) {
        this.itemView = itemView;
    }
}
