package com.draverex.lapptimeapp.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Shows the texts of the page the tutorial pager settles on.
 */
class TutorialPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TutorialActivity activity;

    TutorialPageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position);
    }
}
