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
        // Tapping swaps between the short and the full working hours; 8 is GONE and 0 is VISIBLE.
        switch (view.getId())
        {
        case R.id.working_hours: 
            fragment.mWorkingHours.setVisibility(8);
            fragment.mWorkingHoursFull.setVisibility(0);
            break;

        case R.id.working_hours_full: 
            fragment.mWorkingHours.setVisibility(0);
            fragment.mWorkingHoursFull.setVisibility(8);
            break;

        default:
            break;
        }
    }
}
