package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.model.NearbyPlace;
import com.draverex.lapptimeapp.ui.activity.BigPictureActivity;

/**
 * Opens the full-screen viewer on all the place's photos, requested at the given width, starting
 * at the first one.
 */
class PlacePhotoClickListener
    implements android.view.View.OnClickListener
{

    final PlaceDetailsFragment fragment;
    final int imageWidth;
    final NearbyPlace place;

    PlacePhotoClickListener(PlaceDetailsFragment placedetailsfragment, int imageWidth, NearbyPlace nearbyplace)
    {
        super();
        fragment = placedetailsfragment;
        this.imageWidth = imageWidth;
        place = nearbyplace;
    }

    @Override
    public void onClick(View view)
    {
        fragment.startActivity(BigPictureActivity.newIntent(fragment.getActivity(), fragment.buildPhotoUrls(imageWidth, place.photos), 0));
    }
}
