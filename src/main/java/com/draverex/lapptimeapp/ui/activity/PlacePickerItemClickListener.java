/*
 * Reacts to taps on the place picker list, but only for items that come from the place picker
 * delegate.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.draverex.lapptimeapp.model.IDisplayableItem;
import com.draverex.lapptimeapp.model.NearbyPlace;
import com.draverex.lapptimeapp.ui.adapter.AdapterDelegate;
import com.draverex.lapptimeapp.ui.adapter.PlacePickerAdapterDelegate;
import com.draverex.lapptimeapp.ui.adapter.PlacePickerItemListener;

import timber.log.Timber;

class PlacePickerItemClickListener implements PlacePickerItemListener {

    final MyPlacePickerActivity activity;

    PlacePickerItemClickListener(MyPlacePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, AdapterDelegate delegate, IDisplayableItem item, int position) {
        if (delegate instanceof PlacePickerAdapterDelegate) {
            NearbyPlace place = (NearbyPlace) item;

            // Position 0 opens the place's details by its place id; any other row instead selects
            // the map marker at the same spot.
            if (position != 0) {

                // select the marker on the map as well

                for (Marker m : activity.markers) {
                    // LatLng.equals compares the coordinates exactly, so the first marker with
                    // identical coordinates wins. A place with no matching marker selects nothing.
                    if (m.getPosition().equals(place.getLatLng())) {
                        activity.selectMarker(m);
                        break;
                    }
                }
            } else {
                Timber.v("PlacePicker item clicked " + place.name);
                activity.showDetails(place.placeId);

            }
        }
    }
}
