package com.galvovex.hatie.flyCard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.flyCard.FlyCardUtils;
import com.galvovex.hatie.view.RatioFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A column's articles as a stack of cards. The visible data is the stack with the top card last;
 * a swiped card moves to the swiped list (getDataList), whose last card is the current item.
 */
public class FlyCardPageAdapter extends BaseSlideAdapter<FlyCardPageAdapter.FlyCardViewHolder> {
    public HashMap<Integer, FlyCardViewHolder> holders = new HashMap<>();
    private final Context context;
    private final boolean slideEnabled;
    private final List<HashMap<String, String>> allData = new ArrayList<>();
    private final List<HashMap<String, String>> visibleData = new ArrayList<>();
    private final List<HashMap<String, String>> swipedData = new ArrayList<>();
    private boolean noData;

    public FlyCardPageAdapter(Context context) {
        this(context, false);
    }

    public FlyCardPageAdapter(Context context, boolean slideEnabled) {
        this.context = context;
        this.slideEnabled = slideEnabled;
    }

    public List<HashMap<String, String>> getAllData() {
        return allData;
    }

    public List<HashMap<String, String>> getVisibleData() {
        return visibleData;
    }

    public List<HashMap<String, String>> getDataList() {
        return swipedData;
    }

    /**
     * Replaces every card; the first item ends on top. isNoData shows the one item as the no-data
     * card.
     */
    public void setItems(List<HashMap<String, String>> items, boolean isNoData) {
        noData = isNoData;
        allData.clear();
        visibleData.clear();
        swipedData.clear();
        holders.clear();
        addItems(items, true);
    }

    /**
     * Puts the items on top of the stack (or under it), the first item outermost. A swiped card
     * added again leaves the swiped list.
     */
    public void addItems(List<HashMap<String, String>> items, boolean onTop) {
        for (int i = items.size() - 1; i >= 0; i--) {
            HashMap<String, String> item = items.get(i);
            if (!swipedData.remove(item)) {
                allData.add(item);
            }
            visibleData.add(onTop ? visibleData.size() : 0, item);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The stack does not scroll: its top card is always in view.
     */
    public void scrollToPosition(int position) {
    }

    public HashMap<String, String> getCurrentItem() {
        return swipedData.isEmpty() ? null : swipedData.get(swipedData.size() - 1);
    }

    public HashMap<String, String> getLastItem() {
        return visibleData.isEmpty() ? new HashMap<>() : visibleData.get(visibleData.size() - 1);
    }

    /**
     * The bound holder of the card at position; null where there is no card or it is not bound.
     */
    public FlyCardViewHolder getHolder(int position) {
        if (noData || position < 0 || position >= visibleData.size()) {
            return null;
        }
        return holders.get(Integer.valueOf(visibleData.get(position).get("fileID")));
    }

    @Override
    public Object getItem(int position) {
        return visibleData.get(position);
    }

    @Override
    public boolean canSlide(int position) {
        return slideEnabled && !noData && position == visibleData.size() - 1;
    }

    /**
     * The new top card is reported; when none is left, the end of the stack is. A video playing on
     * the swiped card stops.
     */
    @Override
    public void slideOut(int position) {
        HashMap<String, String> item = visibleData.remove(position);
        FlyCardUtils.releaseVideo(getLastItem());
        swipedData.add(item);
        notifyItemRemoved(position);
        if (visibleData.isEmpty()) {
            onSlideListener.onSlideEnd(item);
        } else {
            onSlideListener.onSlideChanged(visibleData.size() - 1, getLastItem());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return noData ? 1 : 0;
    }

    @Override
    public FlyCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlyCardViewHolder(LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.fly_card_no_data : R.layout.fly_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FlyCardViewHolder holder, int position) {
        if (noData) {
            return;
        }
        HashMap<String, String> item = visibleData.get(position);
        holders.put(Integer.valueOf(item.get("fileID")), holder);
        FlyCardUtils.bindArticleView(context, position, item, holder.ratioFrameLayout, holder.bottomLayout, holder.titleView, holder.pic, holder.content, holder.playView, holder.videoContainer, holder.livingLayout, holder.livingStatus, holder.time);
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyCardUtils.playVideo(context, holder.videoContainer, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visibleData.size();
    }

    public static class FlyCardViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup videoContainer;
        public TextView titleView;
        public ImageView playView;
        RatioFrameLayout ratioFrameLayout;
        RelativeLayout bottomLayout;
        ImageView pic;
        TextView content;
        View livingLayout;
        TextView livingStatus;
        TextView time;

        FlyCardViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.fly_video_container);
            titleView = itemView.findViewById(R.id.title);
            playView = itemView.findViewById(R.id.video_play_icon);
            ratioFrameLayout = itemView.findViewById(R.id.ratioFrameLayout);
            bottomLayout = itemView.findViewById(R.id.slide_item_bottom_layout);
            pic = itemView.findViewById(R.id.pic);
            content = itemView.findViewById(R.id.content);
            livingLayout = itemView.findViewById(R.id.living_status_layout);
            livingStatus = itemView.findViewById(R.id.living_status_tv);
            time = itemView.findViewById(R.id.fly_time);
        }
    }
}
