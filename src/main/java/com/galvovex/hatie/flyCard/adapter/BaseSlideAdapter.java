package com.galvovex.hatie.flyCard.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter for a stack of cards whose top card is the last position.
 */
public abstract class BaseSlideAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public OnSlideListener onSlideListener;

    public interface OnSlideListener {
        void onSlideStart();

        void onSlideEnd(Object item);

        void onSlideCancel(Object item);

        void onSlideIdle();

        void onSlideChanged(int currentPosition, Object item);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    public abstract Object getItem(int position);

    public abstract boolean canSlide(int position);

    /**
     * Takes the card at position off the stack once it was swiped away.
     */
    public abstract void slideOut(int position);
}
