/*
 * A single static forceRefresh flag shared across the process; it starts false.
 */
package com.galvovex.hatie.newsdetail.fragments;

public class DetailLivingFragment {
    public static boolean forceRefresh;
}
