/*
 * Maps a spinner position to an integer range read from a string array. It applies that range to
 * the progress fragment only when it differs from the draverex's current range.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

/* package */ class ProgressSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    final HomeSyncProgressFragment fragment;
    final String[] values;

    ProgressSpinnerSelectionListener(HomeSyncProgressFragment fragment, String[] values) {
        this.fragment = fragment;
        this.values = values;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // A position past the end of values is ignored.
        if (position < values.length) {
            try {
                // With values {"5", "10"}, position 1 gives a range of 10.
                int range = Integer.parseInt(values[position]);

                // Selecting the range that is already set does not call setRange.
                if (range != fragment.draverex.range) {
                    fragment.setRange(range);
                }
            } catch (NumberFormatException e) {
                // A non-numeric entry is only logged, and the range stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
