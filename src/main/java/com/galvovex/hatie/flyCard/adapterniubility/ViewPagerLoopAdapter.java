/*
 * Pager adapter that inflates one page per item from a subclass-chosen layout and maps each pager
 * position back to an item index with modulo. It registers itself as its pager's page-change
 * listener, so scroll and selection callbacks reach the subclass as item indices. It keeps one
 * holder per live page, keyed by pager position. setData only replaces the list, and refresh must
 * follow before the pager sees the change.
 */
package com.galvovex.hatie.flyCard.adapterniubility;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages built from a layout per item. It listens to its own pager and hands each callback the
 * item's index; with looping on, the pages repeat the items LOOP_ROUNDS times.
 */
public abstract class ViewPagerLoopAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * With looping on and 3 items, the pager gets 300 pages; position 7 shows item 7 % 3 = 1.
     */
    private static final int LOOP_ROUNDS = 100;

    protected ViewPager mPager;
    private final SimpleIndicatorView indicator;
    private final List<T> data = new ArrayList<>();
    /**
     * Keyed by pager position, not item index, so item 1 on pages 1 and 4 has two separate
     * holders.
     */
    private final SparseArray<ViewPagerHolder> holders = new SparseArray<>();
    private boolean loopEnabled = true;
    private boolean dragging;
    /**
     * Set once, so only the first current page built is reported as selected from instantiateItem.
     */
    private boolean firstPageSelected;

    public ViewPagerLoopAdapter(ViewPager pager, SimpleIndicatorView indicator) {
        mPager = pager;
        this.indicator = indicator;
        pager.addOnPageChangeListener(this);
    }

    public abstract void bindItem(ViewPagerHolder holder, int p, T item);

    public abstract int getLayoutId(int p, T item);

    public abstract void onItemDestroyed(ViewPagerHolder holder, int p, T item);

    public void onPageSelected(ViewPagerHolder holder, int p, T item) {
    }

    public void onPageScrolled(int p, float positionOffset, int positionOffsetPixels, boolean fromUser) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // True only while a finger drags; during settling after a fling it is false, so fromUser
        // is false then.
        dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolled(position % data.size(), positionOffset, positionOffsetPixels, dragging);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected item index is stored on the indicator first, then reused to look up the
        // item.
        indicator.currentPosition = position % data.size();
        onPageSelected(holders.get(position), indicator.currentPosition, data.get(indicator.currentPosition));
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One item or none never loops, so a single card gives one page that cannot be swiped to
        // repeat.
        return loopEnabled && data.size() > 1 ? data.size() * LOOP_ROUNDS : data.size();
    }

    /**
     * The pager reports no selection for its first page, so the first instantiated current page
     * is selected here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int p = position % data.size();
        View view = LayoutInflater.from(container.getContext()).inflate(getLayoutId(p, data.get(p)), container, false);
        ViewPagerHolder holder = new ViewPagerHolder(view);
        container.addView(view);
        // Stored before binding so onPageSelected, which may run just below, finds this holder.
        holders.put(position, holder);
        bindItem(holder, p, data.get(p));
        if (!firstPageSelected && position == mPager.getCurrentItem()) {
            firstPageSelected = true;
            onPageSelected(position);
        }
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPagerHolder holder = (ViewPagerHolder) object;
        container.removeView(holder.itemView);
        holders.remove(position);
        // The subclass gets the item index, not the pager position.
        onItemDestroyed(holder, position % data.size(), data.get(position % data.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager matches views to pages by the holder's root view.
        return view == ((ViewPagerHolder) object).itemView;
    }
}
