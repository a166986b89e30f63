/*
 * Handles taps on the sync profile screen. The small image and its enlarged copy switch the big
 * image on and off, and the start button marks itself selected and posts a true BooleanEvent on
 * the shared bus.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.BooleanEvent;

/**
 * Handles click events on the SyncProfileFragment
 */
class SyncProfileClickListener implements View.OnClickListener {

    final SyncProfileFragment fragment;

    SyncProfileClickListener(SyncProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                fragment.setBigImageVisible(true);
                break;
            case R.id.btn_start:

                // Ignore the click while loading or once the button is already selected
                if (fragment.mProgressLoading.getVisibility() == View.VISIBLE || fragment.mBtnStart.isSelected()) {
                    break;
                }

                // Selecting the button before posting makes repeat taps hit the guard above, so no
                // further event is posted until the selection is cleared elsewhere.
                fragment.mBtnStart.setSelected(true);
                BusProvider.getInstance().post(new BooleanEvent(true));

                break;
            case R.id.image_big:
                fragment.setBigImageVisible(false);
                break;

        }
    }
}
