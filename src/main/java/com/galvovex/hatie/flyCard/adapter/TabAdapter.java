/*
 * Shows each column's name as a clickable tab in a RecyclerView. Each bind sets the tab's text,
 * tags the view with its position, and sets a click handler that passes that position as a string
 * to the registered OnTabClickListener. The list is held by reference, so the caller owns it and
 * must call the usual notify methods after changing it.
 */
package com.galvovex.hatie.flyCard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.hatie.R;
import com.galvovex.hatie.bean.NewColumn;

import java.util.ArrayList;

/**
 * One tab per column, showing its name; each tab view is tagged with its position.
 */
public class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied; getItemCount and every bind read it directly.
     */
    public ArrayList<NewColumn> columns;
    private final Context context;
    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {
        void onTabClick(View view, String passedParam);
    }

    public TabAdapter(Context context, ArrayList<NewColumn> columns) {
        this.context = context;
        this.columns = columns;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // tab view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.fly_tab_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The root of fly_tab_item must be a TextView, or this cast fails.
        TextView tab = (TextView) holder.itemView;
        tab.setText(columns.get(position).columnName);
        tab.setTag(position);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is sent as text: the fourth tab sends "3".
                // The listener is called without a null check, so setOnTabClickListener must come
                // before any tab can be tapped.
                onTabClickListener.onTabClick(v, position + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return columns.size();
    }
}
