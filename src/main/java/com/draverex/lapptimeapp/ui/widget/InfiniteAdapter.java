package com.draverex.lapptimeapp.ui.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter for InfiniteViewPager: it reports a practically endless page count and maps
 * every inner position back to a real page of the wrapped adapter, e.g. with 5 real pages position
 * 502 is page 2.
 */
public class InfiniteAdapter extends PagerAdapter {

    /**
     * Every call passes through to this adapter, with the position reduced modulo its count.
     */
    private final PagerAdapter adapter;

    public InfiniteAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * An empty wrapped adapter stays empty, so the pager shows nothing instead of dividing by zero.
     */
    @Override
    public int getCount() {
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager asks only for positions below getCount(), so the real count is above zero
        // here.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position % getRealCount(), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The objects come from the wrapped adapter, so its own check applies unchanged.
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        // Only the wrapped adapter's state is saved; the wrapping adds none of its own.
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
