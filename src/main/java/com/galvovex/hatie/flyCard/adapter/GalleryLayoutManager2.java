package com.galvovex.hatie.flyCard.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal tab bar that snaps the tab nearest its centre to the centre. Scrolls that a drag
 * started are reported to the item-selected listener, each tab that reaches the centre in turn;
 * scrolls made by code are not.
 */
public class GalleryLayoutManager2 extends LinearLayoutManager {
    public static final int DEFAULT_OFFSET = 0;

    public int centerIndex;
    private RecyclerView recyclerView;
    private OnItemSelectedListener onItemSelectedListener;
    private OnScrollStateListener onScrollStateListener;
    private int selectedPosition;
    private boolean dragged;

    // The first and last tabs carry wide decorations, so the centre is measured on the views.
    private final LinearSnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            return getCenterView();
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            return new int[]{offsetToCenter(targetView), 0};
        }
    };

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position, boolean downOffset);

        void onScrolled(RecyclerView recyclerView, View item, int p, int offset, boolean dx);

        void onScrollStateChanged(RecyclerView recyclerView, int state);
    }

    public interface OnScrollStateListener {
        void onScroll(int newState, int offsetToCenter);
    }

    public GalleryLayoutManager2(int orientation, int itemCount) {
        super(null, orientation, false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
        this.onScrollStateListener = onScrollStateListener;
    }

    /**
     * Becomes the bar's layout manager with the tab at offset selected. When a dragged bar comes
     * to rest, the listener gets offset 0 and then any tab not yet reported.
     */
    public void attach(RecyclerView recyclerView, int offset) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                View center = getCenterView();
                dragged |= newState == RecyclerView.SCROLL_STATE_DRAGGING;
                onScrollStateListener.onScroll(newState, center == null ? 0 : offsetToCenter(center));
                onItemSelectedListener.onScrollStateChanged(rv, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && center != null) {
                    int position = getPosition(center);
                    if (dragged) {
                        onItemSelectedListener.onScrolled(rv, center, position, 0, false);
                        select(rv, center);
                    }
                    selectedPosition = position;
                    dragged = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                View center = getCenterView();
                highlight(center);
                if (dragged && dx != 0) {
                    onItemSelectedListener.onScrolled(rv, center, getPosition(center), dx, dx > 0);
                    select(rv, center);
                }
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
        centerIndex = selectedPosition = offset;
        scrollToPosition(offset);
    }

    /**
     * Reports each tab from the selected one to the centre one, one step at a time.
     */
    private void select(RecyclerView rv, View center) {
        int position = getPosition(center);
        while (selectedPosition != position) {
            boolean back = position < selectedPosition;
            selectedPosition += back ? -1 : 1;
            onItemSelectedListener.onItemSelected(rv, center, selectedPosition, back);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public View getCenterView() {
        View center = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (center == null || Math.abs(offsetToCenter(child)) < Math.abs(offsetToCenter(center))) {
                center = child;
            }
        }
        return center;
    }

    private int offsetToCenter(View child) {
        return (child.getLeft() + child.getRight() - getWidth()) / 2;
    }

    private void highlight(View center) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getChildAt(i) == center ? 1f : 0.5f);
        }
    }

    /**
     * Scrolls the tab at position to the centre.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd - viewStart - viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
