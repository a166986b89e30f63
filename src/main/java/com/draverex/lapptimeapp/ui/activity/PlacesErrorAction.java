/*
 * Handles a failed nearby places request by logging the message and hiding the progress bar; the
 * list and the map keep what they showed before.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import rx.functions.Action1;

import timber.log.Timber;

class PlacesErrorAction implements Action1 {
    final MyPlacePickerActivity activity;

    PlacesErrorAction(MyPlacePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleError((Throwable) o);
    }

    public void handleError(Throwable error) {
        Timber.v("Error: " + error.getMessage());
        activity.mProgressBar.setVisibility(View.GONE);
    }
}
