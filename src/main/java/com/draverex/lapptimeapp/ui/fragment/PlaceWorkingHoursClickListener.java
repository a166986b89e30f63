/*
 * Click listener shared by the short and full working hours views; it hides the tapped view and
 * shows the other one.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.R;

class PlaceWorkingHoursClickListener
    implements android.view.View.OnClickListener
{

    final PlaceDetailsFragment fragment;

    PlaceWorkingHoursClickListener(PlaceDetailsFragment placedetailsfragment)
    {
        super();
        fragment = placedetailsfragment;
    }

    @Override
    public void onClick(View view)
    {
        // Tapping swaps between the short and the full working hours.
        switch (view.getId())
        {
        case R.id.working_hours: 
            fragment.mWorkingHours.setVisibility(View.GONE);
            fragment.mWorkingHoursFull.setVisibility(View.VISIBLE);
            break;

        case R.id.working_hours_full: 
            fragment.mWorkingHours.setVisibility(View.VISIBLE);
            fragment.mWorkingHoursFull.setVisibility(View.GONE);
            break;

        // A click from any other view leaves both visibilities unchanged.
        default:
            break;
        }
    }
}
