/*
 * Error callback for a place details request that logs the throwable's message and switches the
 * fragment to its error display.
 */
package com.draverex.lapptimeapp.ui.fragment;

import rx.functions.Action1;

import timber.log.Timber;

class PlaceDetailsErrorAction
    implements Action1
{

    final PlaceDetailsFragment fragment;

    PlaceDetailsErrorAction(PlaceDetailsFragment placedetailsfragment)
    {
        super();
        fragment = placedetailsfragment;
    }

    @Override
    public void call(Object obj)
    {
        handleError((Throwable)obj);
    }

    public void handleError(Throwable throwable)
    {
        // getMessage can be null, which is logged as the text null.
        Timber.v("Error: " + throwable.getMessage());
        fragment.showError();
    }
}
