package com.galvovex.hatie.flyCard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.hatie.flyCard.adapter.FlyCardPageAdapter;

/**
 * A page's card stack: a RecyclerView whose top card is swiped by slideHelper.
 */
public class SlideRootView extends FrameLayout {
    public SlideStateHelper slideHelper;
    private final RecyclerView recyclerView;

    public SlideRootView(Context context) {
        this(context, null);
    }

    public SlideRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slideHelper = new SlideStateHelper(recyclerView);
    }

    public RecyclerView getSlideRecyclerview() {
        return recyclerView;
    }

    public void setAdapter(FlyCardPageAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * A press on a card that can be swiped keeps the pager from taking the gesture as a page
     * change.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (slideHelper.watch(event)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
