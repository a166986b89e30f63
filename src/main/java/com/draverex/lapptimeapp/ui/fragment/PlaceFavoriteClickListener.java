/*
 * Click listener that hands its captured place to the fragment's place picker activity as the
 * selected place.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlace;

class PlaceFavoriteClickListener
    implements android.view.View.OnClickListener
{

    final PlaceDetailsFragment fragment;
    final NearbyPlace place;

    PlaceFavoriteClickListener(PlaceDetailsFragment placedetailsfragment, NearbyPlace nearbyplace)
    {
        super();
        fragment = placedetailsfragment;
        place = nearbyplace;
    }

    @Override
    public void onClick(View view)
    {
        // The place is fixed when the listener is built, so each listener reports only its own
        // place.
        fragment.mPlacePickerActivity.onPlaceSelected(place);
    }
}
