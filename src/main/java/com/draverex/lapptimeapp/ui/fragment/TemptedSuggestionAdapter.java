package com.draverex.lapptimeapp.ui.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The suggestions of the tempted step. The last entry of the list is the 'other' slot: the spinner
 * can select it (position getCount()) and then shows its label, but the drop-down list leaves it
 * out.
 */
class TemptedSuggestionAdapter extends ArrayAdapter<String> {

    TemptedSuggestionAdapter(CreateLappTemptedFragment fragment, Context context, int resource,
                             ArrayList<String> suggestions) {
        // The list must hold at least one entry, with the 'other' slot last. An empty list would
        // give a count of -1.
        super(context, resource, suggestions);
    }

    @Override
    public int getCount() {
        // The last entry is not counted, so its position equals the count.
        return super.getCount() - 1;
    }
}
