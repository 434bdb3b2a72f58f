package com.galvovex.hatie.flyCard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.hatie.flyCard.FlyCardUtils;
import com.galvovex.hatie.flyCard.adapter.BaseSlideAdapter;
import com.galvovex.hatie.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a card stack's last cards on top of each other and lets an ItemTouchHelper swipe the top
 * card away to the left or right.
 */
public class SlideStateHelper extends ItemTouchHelper.Callback {
    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private final List<SlideStateListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private RecyclerView.ViewHolder pressed;

    public interface SlideStateListener {
        void onSlideStart();

        void onSlideEnd();
    }

    public SlideStateHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.setLayoutManager(new StackLayoutManager());
        recyclerView.setItemAnimator(null);
        touchHelper = new ItemTouchHelper(this);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void addSlideStateListener(Context context, SlideStateListener listener) {
        listeners.add(listener);
    }

    private BaseSlideAdapter<?> adapter() {
        return (BaseSlideAdapter<?>) recyclerView.getAdapter();
    }

    /**
     * Sees the stack's touches before the card list does, whose touch listener may consume
     * sideways moves: a sideways drag past the touch slop starts the swipe itself. Returns true
     * for a press on a card that can be swiped.
     */
    boolean watch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            View child = recyclerView.findChildViewUnder(downX, downY);
            pressed = child == null ? null : recyclerView.getChildViewHolder(child);
            if (pressed != null && getMovementFlags(recyclerView, pressed) == 0) {
                pressed = null;
            }
            return pressed != null;
        }
        float dx = Math.abs(event.getX() - downX);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pressed != null && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
            touchHelper.startSwipe(pressed);
            pressed = null;
        }
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return adapter().canSlide(viewHolder.getAdapterPosition()) ? makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter().slideOut(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            adapter().onSlideListener.onSlideStart();
            for (SlideStateListener listener : listeners) {
                listener.onSlideStart();
            }
        } else {
            adapter().onSlideListener.onSlideIdle();
        }
    }

    /**
     * Called when a swipe is over: at once for a cancelled one, when the card leaves the list for
     * a done one.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter().onSlideListener.onSlideCancel(adapter().getItem(viewHolder.getAdapterPosition()));
        }
        for (SlideStateListener listener : listeners) {
            listener.onSlideEnd();
        }
    }

    /**
     * The cards under the swiped one rise one step as it moves half the stack's width.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        float progress = Math.min(1, Math.abs(dX) * 2 / recyclerView.getWidth());
        for (int i = 0; i < recyclerView.getChildCount() - 1; i++) {
            place(recyclerView.getChildAt(i), recyclerView.getChildCount() - i - 1 - progress);
        }
    }

    private static void place(View card, float depth) {
        card.setScaleX(1 - depth * FlyCardUtils.scaleStep);
        card.setTranslationY(depth * DensityUtils.dp2px(card.getContext(), FlyCardUtils.slideOffsetDp));
    }

    /**
     * Lays the last maxVisibleSlides items over each other, the last (top) one drawn last; each
     * deeper card is narrower and lower by one step.
     */
    static class StackLayoutManager extends RecyclerView.LayoutManager {
        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            detachAndScrapAttachedViews(recycler);
            int count = getItemCount();
            for (int position = Math.max(0, count - FlyCardUtils.maxVisibleSlides); position < count; position++) {
                View card = recycler.getViewForPosition(position);
                addView(card);
                measureChildWithMargins(card, 0, 0);
                layoutDecoratedWithMargins(card, 0, 0, getWidth(), getHeight());
                place(card, count - position - 1);
            }
        }
    }
}
