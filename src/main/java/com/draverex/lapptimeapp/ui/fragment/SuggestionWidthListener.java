/*
 * Waits for a layout pass of the suggestion view, then sets its drop-down width to the view's
 * measured width.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.ViewTreeObserver;

class SuggestionWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CreateLappTemptedFragment fragment;

    SuggestionWidthListener(CreateLappTemptedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this one-shot, so later layouts keep the width set here.
        fragment.mSelectSuggestions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.mSelectSuggestions.setDropDownWidth(fragment.mSelectSuggestions.getWidth());
    }
}
