package com.draverex.lapptimeapp.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * Tells the indicator which page the pager has settled on, so its dot is the activated one.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MyPagerIndicator indicator;

    PageChangeListener(MyPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is passed on exactly as the pager reports it, without any reduction.
        indicator.selectDot(position);
    }
}
