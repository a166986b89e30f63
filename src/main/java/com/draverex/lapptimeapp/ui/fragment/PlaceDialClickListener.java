/*
 * Click listener that opens the phone dialer with the place's international number filled in,
 * leaving the user to place the call.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlace;

import timber.log.Timber;

class PlaceDialClickListener
    implements android.view.View.OnClickListener
{

    final PlaceDetailsFragment fragment;
    final NearbyPlace place;

    PlaceDialClickListener(PlaceDetailsFragment placedetailsfragment, NearbyPlace nearbyplace)
    {
        super();
        fragment = placedetailsfragment;
        place = nearbyplace;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + place.internationalPhoneNumber));
        // resolveActivity returns null when no installed app handles ACTION_DIAL; the click then
        // only logs, and startActivity, which would throw ActivityNotFoundException, is not
        // called.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null)
        {
            fragment.startActivity(intent);
        } else
        {
            Timber.d("No Intent available to handle action");
        }
    }
}
