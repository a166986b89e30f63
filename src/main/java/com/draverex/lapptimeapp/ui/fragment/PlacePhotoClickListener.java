package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlace;
import com.draverex.lapptimeapp.ui.activity.BigPictureActivity;

/**
 * Opens the full-screen viewer with a list built around the tapped position, so it starts at index
 * 0.
 */
class PlacePhotoClickListener
    implements android.view.View.OnClickListener
{

    final PlaceDetailsFragment fragment;
    final int position;
    final NearbyPlace place;

    PlacePhotoClickListener(PlaceDetailsFragment placedetailsfragment, int i, NearbyPlace nearbyplace)
    {
        super();
        fragment = placedetailsfragment;
        position = i;
        place = nearbyplace;
    }

    @Override
    public void onClick(View view)
    {
        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), fragment.buildPhotoUrls(position, place.photos), 0));
    }
}
