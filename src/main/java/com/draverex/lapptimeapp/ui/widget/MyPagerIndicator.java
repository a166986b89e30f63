package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class MyPagerIndicator extends LinearLayout {

    private ViewPager pager;

    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

    public MyPagerIndicator(Context context) {
        super(context);
        init();
    }

    public MyPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        // Registers the listener so page changes reach this indicator; it is removed again on
        // detach and added back on attach.
        this.pager.addOnPageChangeListener(pageListener);
        populateDots();
    }

    /**
     * Creates a single dot view to be placed in the indicator
     */
    public PageDot createDot() {
        // 4dp margin on each side, converted to pixels for the current screen density.
        int dotPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        PageDot dot = new PageDot(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.setMargins(dotPadding, 0, dotPadding, 0);
        dot.setLayoutParams(params);
        return dot;
    }

    /**
     * Adds the dots to the indicator.
     */
    public void populateDots() {
        // One dot per adapter page; needs an adapter set on the pager before this is called.
        int dotCount = pager.getAdapter().getCount();
        int currentIndex = pager.getCurrentItem();
        // Clears old dots so repopulating never duplicates them.
        removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            addView(createDot());
        }
        selectDot(currentIndex);
    }

    /**
     * Sets the current selected index
     */
    public void selectDot(int idx) {
        int dotCount = getChildCount();
        for (int i = 0; i < dotCount; i++) {
            View dot = getChildAt(i);
            dot.setActivated(false);
        }
        // An index beyond the dot count leaves every dot inactive instead of failing.
        if (idx < dotCount) {
            View dot = getChildAt(idx);
            dot.setActivated(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed first, so that a pager set before the first attach gets the listener only once.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.addOnPageChangeListener(pageListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when setViewPager was never called.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
    }
}
