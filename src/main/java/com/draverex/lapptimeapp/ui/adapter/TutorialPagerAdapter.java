/*
 * Feeds a pager with one tutorial fragment per page, building each fragment from that page's
 * drawable id.
 */
package com.draverex.lapptimeapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draverex.lapptimeapp.model.TutorialPage;
import com.draverex.lapptimeapp.ui.fragment.TutorialPageFragment;

import java.util.List;

/**
 * Adapter refers to the Intro screens for logic to paging controller
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is held by reference, so its current size sets the page count each time getCount
     * runs.
     */
    private final List<TutorialPage> pages;

    public TutorialPagerAdapter(FragmentManager fragmentManager,
                                List<TutorialPage> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    /**
     * The index must lie in 0..size-1 or pages.get throws; FragmentPagerAdapter keeps fragments it
     * has already made, so this runs only for positions without one.
     */
    @Override
    public Fragment getItem(int index) {
        // Return appropriate fragments
        return TutorialPageFragment.newInstance(pages.get(index).getDrawableId());
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
