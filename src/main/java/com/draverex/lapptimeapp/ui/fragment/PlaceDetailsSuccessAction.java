/*
 * Success callback for a place details request that shows the envelope's place, or the error
 * display when the place is missing.
 */
package com.draverex.lapptimeapp.ui.fragment;

import com.draverex.lapptimeapp.model.NearbyPlaceEnvelope;

import rx.functions.Action1;

class PlaceDetailsSuccessAction
    implements Action1
{

    final PlaceDetailsFragment fragment;

    PlaceDetailsSuccessAction(PlaceDetailsFragment placedetailsfragment)
    {
        super();
        fragment = placedetailsfragment;
    }

    @Override
    public void call(Object obj)
    {
        handleEnvelope((NearbyPlaceEnvelope)obj);
    }

    public void handleEnvelope(NearbyPlaceEnvelope nearbyplaceenvelope)
    {
        // A response that arrives without a result is treated the same as a failed request, so the
        // user never sees an empty details screen.
        if (nearbyplaceenvelope != null && nearbyplaceenvelope.result != null)
        {
            fragment.showPlace(nearbyplaceenvelope.result);
        } else
        {
            fragment.showError();
        }
    }
}
