/*
 * Opens a place's website on tap. onClick builds a view intent for the stored URL and starts it
 * from the fragment only if some installed activity can handle it; otherwise it just logs.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlace;

import timber.log.Timber;

/**
 * Opens the place's website in a browser.
 */
class PlaceWebsiteClickListener
    implements android.view.View.OnClickListener
{

    final PlaceDetailsFragment fragment;
    final NearbyPlace place;

    PlaceWebsiteClickListener(PlaceDetailsFragment placedetailsfragment, NearbyPlace nearbyplace)
    {
        super();
        fragment = placedetailsfragment;
        place = nearbyplace;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(place.website));
        // Without this check, startActivity would throw ActivityNotFoundException when no app can
        // open the URL.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null)
        {
            fragment.startActivity(intent);
        } else
        {
            Timber.d("No Intent available to handle action");
        }
    }
}
