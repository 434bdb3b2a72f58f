/*
 * Binds a HomeServiceNewsListActivity's view fields to the views found by id in a source view, and
 * sends clicks on the error layout to the activity's onViewClicked. The constructor fills the
 * fields and installs that listener. unbind nulls the fields and detaches the listener, and it
 * works only once per binding.
 */
package com.galvovex.hatie.home.ui.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvovex.hatie.R;
import com.galvovex.hatie.widget.ListViewOfNews;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeServiceNewsListActivity_ViewBinding implements Unbinder {
    private HomeServiceNewsListActivity target;
    /**
     * Kept so unbind can still remove the click listener after the activity's own field is
     * cleared.
     */
    private View layoutErrorView;

    public HomeServiceNewsListActivity_ViewBinding(final HomeServiceNewsListActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type, so a
        // layout missing any of these views fails at bind time.
        target.lvHomeServiceNewlist = Utils.findRequiredViewAsType(source, R.id.lv_home_service_newlist, "field 'lvHomeServiceNewlist'", ListViewOfNews.class);
        target.contentInitProgressbar = Utils.findRequiredViewAsType(source, R.id.content_init_progressbar, "field 'contentInitProgressbar'", AVLoadingIndicatorView.class);
        target.tvHomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'tvHomeTitle'", TextView.class);
        target.video_layout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'video_layout'", RelativeLayout.class);
        target.parent_layout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parent_layout'", LinearLayout.class);
        // Found untyped once so the same view serves both the field cast and the listener.
        View view = Utils.findRequiredView(source, R.id.layout_error, "field 'layout_error' and method 'onViewClicked'");
        target.layout_error = Utils.castView(view, R.id.layout_error, "field 'layout_error'", LinearLayout.class);
        layoutErrorView = view;
        // Butter Knife's debouncing listener ignores further clicks until it re-enables itself, so
        // a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.viewErrorTv = Utils.findRequiredViewAsType(source, R.id.viewError_tv, "field 'viewErrorTv'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeServiceNewsListActivity target = this.target;
        // target was nulled by the first call, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvHomeServiceNewlist = null;
        target.contentInitProgressbar = null;
        target.tvHomeTitle = null;
        target.video_layout = null;
        target.parent_layout = null;
        target.layout_error = null;
        target.viewErrorTv = null;

        // Detaching the listener drops the anonymous class's reference to the activity.
        layoutErrorView.setOnClickListener(null);
        layoutErrorView = null;
    }
}
