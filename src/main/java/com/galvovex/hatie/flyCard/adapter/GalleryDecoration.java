package com.galvovex.hatie.flyCard.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the first and last tab so that each of them can scroll to the centre of the bar.
 */
public class GalleryDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int edge = (parent.getWidth() - view.getLayoutParams().width) / 2;
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position == 0 ? edge : 0, 0, position == state.getItemCount() - 1 ? edge : 0, 0);
    }
}
