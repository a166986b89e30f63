package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The InfiniteViewPager reuses the direct infrastructure for page retrieval built into the ViewPager but special cases
 * on the position calculation in order to provide an infinite scrolling effect.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridden method that calls the super class to set the adapter and then moves to the first page.
     *
     * @param adapter the adapter providing the pages
     * @see ViewPager#setAdapter(PagerAdapter)
     */
    @Override
    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Jumps to page 0, which lands at the offset position for infinite adapters.
        setCurrentItem(0);
    }

    /**
     * Delegates to {@link #setCurrentItem(int, boolean)} without smooth scrolling.
     *
     * @param item - index of the page to navigate to
     * @see ViewPager#setCurrentItem(int)
     */
    @Override
    public void setCurrentItem(final int item) {
        setCurrentItem(item, false);
    }

    /**
     * Overridden method that sets the current item in the underlying viewpager, shifted by the offset amount
     * when the adapter is not empty.
     *
     * @param item         index of the page to navigate to
     * @param smoothScroll whether scrolling or not
     * @see ViewPager#setCurrentItem(int, boolean)
     */
    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // An empty adapter passes the item through unchanged, since the modulo would divide by
        // zero.
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            // Places the real page around a position 100 times the real count from the start, e.g.
            // with 5 real pages item 7 maps to 500 + 2 = 502, leaving room to scroll backwards.
            super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
        }
    }

    /**
     * Overridden method that returns the current item within the viewpager.
     *
     * @see ViewPager#getCurrentItem()
     */
    @Override
    public int getCurrentItem() {
        int current = 0;
        if (getAdapter().getCount() == 0) {
            current = super.getCurrentItem();
        } else {
            current = super.getCurrentItem();
            // Folds the inner position back to a real index, e.g. 502 % 5 = 2; adapters that are
            // not InfiniteAdapter return the raw position.
            current = getAdapter() instanceof InfiniteAdapter ? current % ((InfiniteAdapter) getAdapter())
                    .getRealCount() : super.getCurrentItem();
        }
        return current;
    }

    /**
     * Sets the current item without modification to the position
     *
     * @param index The page index to navigate to
     */
    public void setCurrentItemReal(final int index) {
        // Bypasses the offset and modulo, so index is an inner pager position.
        setItemDirect(index, false);
    }

    /**
     * Calls the super class setCurrentItem with no modifications to the position
     *
     * @param position     The page index to navigate to
     * @param smoothScroll whether scrolling or not
     * @see ViewPager#setCurrentItem(int, boolean)
     */
    public void setItemDirect(final int position, final boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

    /**
     * Gets the actual position of the scroll in the underlying view pager
     */
    public int getCurrentItemReal() {
        return super.getCurrentItem();
    }

    /**
     * Calculates an offset amount of 100 times the real item count for infinite adapters.
     *
     * @return offset
     */
    private int getOffsetAmount() {
        // Non-infinite adapters get no offset, so positions stay as given.
        if (getAdapter().getCount() != 0 && getAdapter() instanceof InfiniteAdapter) {
            return ((InfiniteAdapter) getAdapter()).getRealCount() * 100;
        }
        return 0;
    }
}
